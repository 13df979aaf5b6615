/*
 * Wraps a Smaato banner native ad for the common NativeAd interface and reads its text and URLs on
 * demand. The constructor sets a four-minute expiry. trackImpression sends one request for each
 * impression tracker the SDK supplies.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.smaato.soma.internal.nativead.BannerNativeAd;

import java.util.Calendar;
import java.util.Iterator;

public final class SmaatoNativeAd extends NativeAd {

    /**
     * An ad created at time T expires at T plus 4 minutes, which setExpiredDate turns into a delay
     * of roughly 240 seconds.
     */
    private static final int EXPIRED_TIME_MINUTES = 4;

    private BannerNativeAd providerAd;
    private String impressionTrackingUrl;

    protected SmaatoNativeAd(Context context, BannerNativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, EXPIRED_TIME_MINUTES);
        setExpiredDate(calendar.getTime());
    }

    @Override
    public String getTitle() {
        return providerAd.getDefaultTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getDescriptionText();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getDefaultIconImageUrl();
    }

    @Override
    public float getIconWidth() {
        // Sizes and rating return 0, which the base class defines as not supplied.
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return providerAd.getDefaultMainImageUrl();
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
        return providerAd.getClickToActionText();
    }

    @Override
    public String getClickUrl() {
        return providerAd.getClickToActionUrl();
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
        // Each tracker URL is stored in the field and then sent by the base method, which reads it
        // back through getImpressionTrackingUrl. An empty list sends nothing and leaves the field
        // unchanged; otherwise the field ends up holding the last URL.
        Iterator<String> iter = providerAd.getImpressionTrackers().iterator();
        while(iter.hasNext()) {
            impressionTrackingUrl = iter.next();
            super.trackImpression();
        }
    }
}
