package co.welvito.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Area of a NativeAdView where the ad's main image or media view is shown.
 */
public class MediaLayout extends FrameLayout {

    private final ImageView imageView;

    public MediaLayout(Context context) {
        this(context, null);
    }

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view that providers load the ad's main image into.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
