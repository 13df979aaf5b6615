package co.welvito.nativeads;

import android.content.Context;

import com.inmobi.ads.InMobiNative;

/**
 * <p>A Native ad instance that contains Native ad properties provided by InMobi.</p>
 */
public final class InMobiNativeAd extends NativeAd {
    // Native ad object that is queried for its properties.
    private InMobiNative nativeAd;

    /**
     * Instantiates a new Native ad with an InMobi native ad.
     *
     * @param context Android context.
     * @param nativeAd InMobi {@link InMobiNative} instance.
     */
    protected InMobiNativeAd(final Context context, final InMobiNative nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
    }

    // Getter methods for retrieving Native ad properties.
    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getDescriptionText() {
        return nativeAd.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getAdIconUrl();
    }

    @Override
    public float getIconWidth() {
        // InMobi gives no sizes here, so all four icon and image dimensions are 0.
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        // This returns the same URL as getIconUrl.
        return nativeAd.getAdIconUrl();
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        return nativeAd.getAdCtaText();
    }

    // Returns the landing page URL.
    @Override
    public String getClickUrl() {
        return nativeAd.getAdLandingPageUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        // There is no tracking URL, and trackImpression does nothing for this network.
        return null;
    }

    @Override
    public float getStarRaiting() {
        return nativeAd.getAdRating();
    }

    @Override
    public void trackImpression() {
        // Not used on InMobi.
    }

    @Override
    public void displayAndHandleClick(Context context) {
        // Base handling runs first, then InMobi records the click and opens the landing page.
        super.displayAndHandleClick(context);
        nativeAd.reportAdClickAndOpenLandingPage();
    }

}
