package co.welvito.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

/**
 * Class for MoPub native ad feature.
 */

public class MoPubNativeAd extends NativeAd {

    /**
     * Wraps a MoPub ad whose base ad is either static or video. Each getter checks which one it is
     * and returns null for any other kind. Sizes, star rating and impression URL are fixed at 0 or
     * null.
     */
    private com.mopub.nativeads.NativeAd nativeAd;
    /**
     * The holder built by the provider, which the video renderer draws into. It is moved into the
     * ad view only for video ads.
     */
    private FrameLayout mediaLayout;
    private NativeAdView nativeAdView;
    /**
     * Create MoPubNativeAd instance
     * @param context
     * @param nativeAd
     */
    public MoPubNativeAd(Context context, com.mopub.nativeads.NativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
    }

    /**
     * For a video ad, set this before attachToView, because attach adds this layout to the ad
     * view.
     */
    public void setMediaLayout(FrameLayout mediaLayout) {
        this.mediaLayout = mediaLayout;
    }

    /**
     * WelviTo create call this function to get title text.
     * @return title text
     */
    @Override
    public String getTitle() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getTitle();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getTitle();
        }

        return null;
    }

    /**
     * WelviTo create call this function to get description text.
     * @return
     */
    @Override
    public String getDescriptionText() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getText();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getText();
        }
        return null;
    }

    /**
     * WelviTo create call this function to get icon url.
     * @return
     */
    @Override
    public String getIconUrl() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getIconImageUrl();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getIconImageUrl();
        }
        return null;
    }

    /**
     * WelviTo create call this function to get icon width.
     * @return 0;
     */
    @Override
    public float getIconWidth() {
        return 0;
    }

    /**
     * WelviTo create call this function to get icon height.
     * @return 0;
     */
    @Override
    public float getIconHeight() {
        return 0;
    }

    /**
     * WelviTo create call this function to get image url.
     * @return
     */
    @Override
    public String getImageUrl() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getMainImageUrl();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getMainImageUrl();
        }
        return null;
    }

    /**
     * WelviTo create call this function to get image width.
     * @return 0;
     */
    @Override
    public float getImageWidth() {
        return 0;
    }

    /**
     * WelviTo create call this function to get image height.
     * @return 0;
     */
    @Override
    public float getImageHeight() {
        return 0;
    }

    /**
     * WelviTo create call this function to get call-to-action text.
     * @return
     */
    @Override
    public String getCtaText() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getCallToAction();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getCallToAction();
        }
        return null;
    }

    /**
     * WelviTo create call this function to get click url.
     * @return
     */
    @Override
    public String getClickUrl() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) nativeAd.getBaseNativeAd()).getClickDestinationUrl();
        } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) nativeAd.getBaseNativeAd()).getClickDestinationUrl();
        }
        return null;
    }

    /**
     * WelviTo call this function to determine whether the Ad is video or not.
     * @return
     */
    public boolean isVideo() {
        // Decides whether attach and detach move the media layout.
        return nativeAd.getBaseNativeAd() instanceof VideoNativeAd;

    }

    /**
     * WelviTo create call this function to get impression tracking url.
     * @return
     */
    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    /**
     * WelviTo create call this function to get star raiting.
     * @return 0;
     */
    @Override
    public float getStarRaiting() {
        return 0;
    }

    /**
     * Only a static ad reports an impression here, and only while it is attached to a view.
     */
    @Override
    void trackImpression() {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd && nativeAdView != null) {
            ((StaticNativeAd)nativeAd.getBaseNativeAd()).recordImpression(nativeAdView);
        }
    }

    /**
     * The MoPub click is reported only for an attached static ad. The base click handling runs in
     * every case.
     */
    @Override
    void displayAndHandleClick(Context context) {
        if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd && nativeAdView != null) {
            ((StaticNativeAd)nativeAd.getBaseNativeAd()).handleClick(nativeAdView);
        }

        super.displayAndHandleClick(context);
    }

    /**
     * A static ad adds nothing to the view. A video ad moves the shared layout into the media
     * area. An Android view can have only one parent, so the layout must be detached from any
     * previous ad view first.
     */
    @Override
    void attachToView(NativeAdView view) {
        nativeAdView = view;
        if (isVideo()) {
            nativeAdView.getMediaLayout().addView(mediaLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }
    }

    /**
     * Call only after attachToView, because a video ad reads nativeAdView here to remove the
     * layout. nativeAdView is cleared for both kinds.
     */
    @Override
    void detachFromView() {
        if (isVideo()) {
            nativeAdView.getMediaLayout().removeView(mediaLayout);
        }
        nativeAdView = null;
    }
}
