// Stand-in for the MoPub SDK's MoPubView: only the members that WelviTo's adapters call.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view. A load succeeds when the ad unit id is not empty.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private String adUnitId;
    private boolean autorefresh;
    private String keywords;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Remembered only; the stand-in loads when asked and never refreshes by itself.
    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void loadAd() {
        final boolean hasId = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasId) {
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
    }
}
