package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for MyTarget native ad feature.
 */

public final class MyTargetNativeAd extends NativeAd {

    /**
     * Wraps a loaded myTarget ad. Every getter reads from the ad's banner on each call, while
     * click and impression URLs are always null.
     */
    private com.my.target.nativeads.NativeAd providerAd;
    private MediaAdView mediaAdView;
    private NativeAdView view;

    /**
     * Create MyTargetNativeAd instance
     * @param context
     * @param providerAd
     */
    protected MyTargetNativeAd(Context context, com.my.target.nativeads.NativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    /**
     * WelviTo create call this function to get title text.
     * @return title text
     */
    @Override
    public String getTitle() {
        return this.providerAd.getBanner().getTitle();
    }

    /**
     * WelviTo create call this function to get description text.
     * @return
     */
    @Override
    public String getDescriptionText() {
        return this.providerAd.getBanner().getDescription();
    }

    /**
     * WelviTo create call this function to get icon url.
     * @return
     */
    @Override
    public String getIconUrl() {
        return this.providerAd.getBanner().getIcon().getUrl();
    }

    /**
     * WelviTo create call this function to get icon width.
     * @return
     */
    @Override
    public float getIconWidth() {
        return this.providerAd.getBanner().getIcon().getWidth();
    }

    /**
     * WelviTo create call this function to get icon height.
     * @return
     */
    @Override
    public float getIconHeight() {
        return this.providerAd.getBanner().getIcon().getHeight();
    }

    /**
     * WelviTo create call this function to get image url.
     * @return
     */
    @Override
    public String getImageUrl() {
        return this.providerAd.getBanner().getImage().getUrl();
    }

    /**
     * WelviTo create call this function to get image width.
     * @return
     */
    @Override
    public float getImageWidth() {
        return this.providerAd.getBanner().getImage().getWidth();
    }

    /**
     * WelviTo create call this function to get image height.
     * @return
     */
    @Override
    public float getImageHeight() {
        return this.providerAd.getBanner().getImage().getHeight();
    }

    /**
     * WelviTo create call this function to get call-to-action text.
     * @return
     */
    @Override
    public String getCtaText() {
        return this.providerAd.getBanner().getCtaText();
    }

    /**
     * WelviTo create call this function to get click url.
     * @return null
     */
    @Override
    public String getClickUrl() {
        return null;
    }

    /**
     * WelviTo create call this function to get impression tracking url.
     * @return null
     */
    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    /**
     * WelviTo create call this function to get star raiting.
     * @return
     */
    @Override
    public float getStarRaiting() {
        // The banner rating is used as the star rating.
        return this.providerAd.getBanner().getRating();
    }

    /**
     * Adds a MediaAdView that fills the media area and loads the banner image into it. It then
     * registers the ad view as both the container and the only clickable view.
     */
    @Override
    public void attachToView(NativeAdView view) {
        this.view = view;
        mediaAdView = new MediaAdView(context);
        view.getMediaLayout().addView(mediaAdView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        com.my.target.nativeads.NativeAd.loadImageToView(this.providerAd.getBanner().getImage(),
                mediaAdView.getImageView());

        // Only the root ad view is listed as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);
        this.providerAd.registerView(this.view, clickableViews);
    }

    /**
     * Does nothing unless attached. Clearing view last makes a second call a no-op. Only the
     * latest MediaAdView is removed, so each attach needs a matching detach.
     */
    @Override
    public void detachFromView() {
        if (view != null) {
            if (mediaAdView != null) {
                view.getMediaLayout().removeView(mediaAdView);
            }
            providerAd.unregisterView();
            view = null;
        }
    }
}
