/*
 * Wraps one AppLovin native ad as a NativeAd and passes text, image URLs, star rating, impression
 * tracking and click handling straight to the SDK object. Sizes are reported as 0, and no click
 * URL or impression URL is exposed.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;

public final class ApplovinNativeAd extends NativeAd {

    private AppLovinNativeAd providerAd;

    protected ApplovinNativeAd(Context context, AppLovinNativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return providerAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getDescriptionText();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getIconUrl();
    }

    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return providerAd.getImageUrl();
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
        return providerAd.getCtaText();
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    /**
     * The base handling runs first, then the SDK opens the ad's click target in the given context.
     */
    @Override
    void displayAndHandleClick(Context context) {
        super.displayAndHandleClick(context);
        providerAd.launchClickTarget(context);
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return providerAd.getStarRating();
    }

    /**
     * Impressions are tracked by the SDK object rather than through a tracking URL.
     */
    @Override
    public void trackImpression() {
        providerAd.trackImpression();
    }
}
