package co.welvito.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.MediaView;

/**
 * Class for Facebook native ad feature.
 */

public class FacebookNativeAd extends NativeAd{

    /**
     * Wraps a loaded Facebook ad. Text and sizes are read from it on every call. All URL getters
     * return null, so media is shown only through the MediaView that attachToView adds.
     */
    private com.facebook.ads.NativeAd providerAd;
    private MediaView mediaAdView;
    private NativeAdView view;
    /**
     * Create FacebookNativeAd instance
     * @param context
     * @param providerAd
     */
    public FacebookNativeAd(Context context, com.facebook.ads.NativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    /**
     * WelviTo create call this function to get title text.
     * @return title text
     */
    @Override
    public String getTitle() {
        // The advertiser name is used as the title.
        return providerAd.getAdvertiserName();
    }

    /**
     * WelviTo create call this function to get description text.
     * @return
     */
    @Override
    public String getDescriptionText() {
        return providerAd.getAdBodyText();
    }

    /**
     * WelviTo create call this function to get icon url.
     * @return null
     */
    @Override
    public String getIconUrl() {
        return null;
    }

    /**
     * WelviTo create call this function to get icon width.
     * @return
     */
    @Override
    public float getIconWidth() {
        return providerAd.getAdIcon().getWidth();
    }

    /**
     * WelviTo create call this function to get icon height.
     * @return
     */
    @Override
    public float getIconHeight() {
        return providerAd.getAdIcon().getHeight();
    }

    /**
     * WelviTo create call this function to get image url.
     * @return null
     */
    @Override
    public String getImageUrl() {
        return null;
    }

    /**
     * WelviTo create call this function to get image width.
     * @return
     */
    @Override
    public float getImageWidth() {
        return providerAd.getAdCoverImage().getWidth();
    }

    /**
     * WelviTo create call this function to get image height.
     * @return
     */
    @Override
    public float getImageHeight() {
        return providerAd.getAdCoverImage().getHeight();
    }

    /**
     * WelviTo create call this function to get call-to-action text.
     * @return
     */
    @Override
    public String getCtaText() {
        return providerAd.getAdCallToAction();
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
     * WelviTo create call this function to get star rating.
     * @return 0;
     */
    @Override
    public float getStarRaiting() {
        return 0;
    }

    /**
     * Adds a MediaView that fills the media area. It then registers the whole ad view for
     * interaction, with that MediaView as the media target. Only the latest MediaView is kept for
     * removal, so each attach should be followed by detachFromView before the next one.
     */
    @Override
    void attachToView(NativeAdView view) {
        this.view = view;
        mediaAdView = new MediaView(context);
        view.getMediaLayout().addView(mediaAdView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        this.providerAd.registerViewForInteraction(view, mediaAdView);
    }

    /**
     * Does nothing unless attached. Clearing view last makes a second call a no-op.
     */
    @Override
    void detachFromView() {
        if (view != null) {
            if (mediaAdView != null) {
               view.getMediaLayout().removeView(mediaAdView);
            }
            providerAd.unregisterView();
            view = null;
        }
    }
}
