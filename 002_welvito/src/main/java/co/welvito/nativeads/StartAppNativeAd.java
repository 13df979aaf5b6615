/*
 * Adapts a StartApp NativeAdDetails to the NativeAd interface. Title, description, image URLs and
 * rating come straight from the SDK object, sizes report 0, and the CTA, click URL and impression
 * URL are null. Impressions and clicks are reported to StartApp through the wrapped object rather
 * than by URL.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;

public class StartAppNativeAd extends NativeAd {

    private NativeAdDetails nativeAd;

    public StartAppNativeAd(Context context, NativeAdDetails nativeAdDetails) {
        super(context);

        this.nativeAd = nativeAdDetails;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return nativeAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        // The secondary image URL serves as the icon.
        return nativeAd.getSecondaryImageUrl();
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
        return nativeAd.getImageUrl();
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
        return null;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return nativeAd.getRating();
    }

    @Override
    void trackImpression() {
        nativeAd.sendImpression(context);
    }

    @Override
    void displayAndHandleClick(Context context) {
        // The click is sent to StartApp first, then the base class handles the rest of the click.
        nativeAd.sendClick(context);
        super.displayAndHandleClick(context);
    }

}
