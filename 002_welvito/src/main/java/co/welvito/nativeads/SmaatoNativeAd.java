/*
 * Wraps a Smaato BannerNativeAd and exposes its title, description, icon, image, call-to-action
 * text and click URL. The constructor sets an expiry four minutes after creation. Icon and image
 * sizes and the star rating are always 0. trackImpression walks through the ad's impression
 * trackers and calls the base implementation once for each one.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.smaato.soma.internal.nativead.BannerNativeAd;

import java.util.Calendar;

/**
 * Class for Smaato native ad feature.
 */

public final class SmaatoNativeAd extends NativeAd {

    private BannerNativeAd providerAd;
    /**
     * The lifetime in minutes that the constructor adds to the current time to set the expiry.
     */
    private static final int EXPIRED_TIME_MINUTES = 4;
    /**
     * Holds the tracker currently being reported. It stays null until trackImpression finds at
     * least one tracker.
     */
    private String impressionTrackingUrl;

    /**
     * Create Smaato NativeAd instance
     * @param context
     * @param providerAd
     */
    protected SmaatoNativeAd(Context context, BannerNativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;

        // For example, an ad created at 10:00 expires at 10:04.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, EXPIRED_TIME_MINUTES);
        setExpiredDate(calendar.getTime());
    }

    @Override
    public String getTitle() {
        return this.providerAd.getDefaultTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getDescriptionText();
    }

    @Override
    public String getIconUrl() {
        return this.providerAd.getDefaultIconImageUrl();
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
        return this.providerAd.getDefaultMainImageUrl();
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
        return this.providerAd.getClickToActionText();
    }

    @Override
    public String getClickUrl() {
        return this.providerAd.getClickToActionUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    @Override
    public float getStarRaiting() {
        return 0;
    }

    @Override
    public void trackImpression() {
        // Before each base call the field is set, so getImpressionTrackingUrl returns that tracker
        // during the call. With trackers A and B, the base runs twice and the field ends as B. An
        // empty list makes no base call.
        for (String str : this.providerAd.getImpressionTrackers()) {
            impressionTrackingUrl = str;
            super.trackImpression();
        }
    }
}
