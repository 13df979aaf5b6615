/*
 * A frame that shows one NativeAd and turns taps into ad clicks. The app sets the child views and
 * a media layout first. setNativeAd then detaches any previous ad, fires the new ad's impression
 * tracking and lets the ad attach its provider content. Clicks come from the CTA view or from a
 * touch on the frame, and both go through adClick, which lets the ad handle the click and then
 * tells this view's listener.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;
    private View titleView;
    private View descriptionTextView;
    private View iconView;
    private MediaLayout mediaLayout;
    private View ctaTextView;
    private View starRatingView;
    private OnAdClickListener onAdClickListener;

    public NativeAdView(Context context) {
        super(context);
        init(null, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    /**
     * The argument must not be null, since trackImpression is called on it directly. An impression
     * is tracked on every call, including when the same ad is set again.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (this.nativeAd != null) {
            this.nativeAd.detachFromView();
            this.nativeAd = null;
        }
        this.nativeAd = nativeAd;
        // Tracking runs before attachToView, so the impression is already sent even if the
        // provider's attach step throws.
        this.nativeAd.trackImpression();
        this.nativeAd.attachToView(this);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setDescriptionTextView(View descriptionTextView) {
        this.descriptionTextView = descriptionTextView;
    }

    public View getDescriptionTextView() {
        return descriptionTextView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * Please use setMediaLayout
     * @param imageView
     */
    @Deprecated
    public void setImageView(View imageView) {
        // Always throws, so layouts must provide their media area through setMediaLayout.
        throw new IllegalStateException("co.welvito.nativeads.NativeAdView.setImageView is deprecated. Use setMediaLayout instead");
    }

    /**
     * Must be set before setNativeAd for providers such as MyTargetNativeAd, whose attach step
     * adds its media view into this layout.
     */
    public void setMediaLayout(MediaLayout mediaLayout) {
        this.mediaLayout = mediaLayout;
    }

    public MediaLayout getMediaLayout() {
        return mediaLayout;
    }


    public void setCtaTextView(View ctaTextView) {
        this.ctaTextView = ctaTextView;
        // Until a non-null CTA view is set, neither click path exists, so taps on the frame are
        // not counted.
        if(this.ctaTextView == null) {
            return;
        }
        this.ctaTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adClick();
            }
        });
        // The frame is made clickable so it keeps receiving touch events. Returning false from
        // onTouch lets normal handling continue, and only ACTION_DOWN counts, so one tap is
        // counted once rather than on every move.
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    adClick();
                }
                return false;
            }
        });
    }

    public View getCtaTextView() {
        return ctaTextView;
    }

    public void setStarRaitingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    public View getStarRaitingView() {
        return starRatingView;
    }

    /**
     * Uses this view's context, so a touch still counts after the CTA view was cleared. The ad
     * handles the click before the view's listener is notified.
     */
    void adClick() {
        if(nativeAd != null) {
            nativeAd.displayAndHandleClick(getContext());
        }
        if (onAdClickListener != null) {
            onAdClickListener.onAdClick(this);
        }
    }

    /**
     * Invoked on an OnAdClickListener when the ad is clicked
     */
    public interface OnAdClickListener {
        /**
         * @param nativeAdView
         *            the ad view that was clicked
         */
        void onAdClick(NativeAdView nativeAdView);
    }
}
