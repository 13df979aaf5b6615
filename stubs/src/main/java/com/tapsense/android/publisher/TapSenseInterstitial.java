// Stand-in for the TapSense SDK's TapSenseInterstitial: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial for one ad unit. A request succeeds when the ad unit id is not empty; a show
 * reports the ad shown, then dismissed.
 */
public class TapSenseInterstitial {
    private final String adUnitId;
    private TapSenseInterstitialListener listener;
    // Kept as given; the stand-in's ads have no video to report on.
    private TapSenseVideoListener videoListener;
    private boolean ready;

    public TapSenseInterstitial(Context context, String adUnitId, TSKeywordMap keywordMap) {
        this.adUnitId = adUnitId;
    }

    public void setListener(TapSenseInterstitialListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TapSenseVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestAd() {
        final boolean hasId = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = hasId;
            if (listener == null) {
                return;
            }
            if (hasId) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailedToLoad(this, TSErrorCode.EMPTY_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // A loaded ad is shown once; without one nothing happens.
    public void showAd() {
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

    // Drops the listeners, so pending results are not reported.
    public void destroy() {
        listener = null;
        videoListener = null;
        ready = false;
    }
}
