// Stand-in for the MoPub SDK's MoPubInterstitial: only the members that WelviTo's adapters call.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial for one ad unit. A load succeeds when the ad unit id is not empty; a show reports
 * the ad shown, then dismissed.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private String keywords;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean hasId = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = hasId;
            if (listener == null) {
                return;
            }
            if (hasId) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // A loaded ad is shown once; without one nothing happens.
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
        ready = false;
    }
}
