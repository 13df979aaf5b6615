// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** A rewarded video that loads by ad unit id and, when shown, reports start, reward and close. */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded with an ad unit id, no fill without one. */
    public void loadAd(final String adUnitId, AdRequest request) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad reports nothing.
                if (listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once: opened, started, rewarded, then closed. Without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read once, so the sequence ends even if a callback destroys the ad.
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewarded(new RewardItem());
                l.onRewardedVideoAdClosed();
            }
        });
    }

    /** Drops the loaded ad and the listener, so that no later event is reported. */
    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
