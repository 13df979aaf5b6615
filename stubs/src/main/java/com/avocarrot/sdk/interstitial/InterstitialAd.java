// Stand-in for the Avocarrot SDK's InterstitialAd: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;
import com.avocarrot.sdk.mediation.ResponseStatus;

/** An interstitial of one ad unit; every event is posted to the main looper. */
public class InterstitialAd {
    private final String adUnitId;
    private final InterstitialAdCallback callback;
    private boolean loading;
    private boolean ready;

    InterstitialAd(String adUnitId, InterstitialAdCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    public boolean isReady() {
        return ready;
    }

    /** Reports on the main looper: loaded with an ad unit id, failed without one. */
    public void reloadAd() {
        // A load already under way or a ready ad is kept.
        if (loading || ready) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailed(InterstitialAd.this, ResponseStatus.ERROR);
                    return;
                }
                ready = true;
                callback.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /** Shows the ready ad once: opened, then closed. Without one it does nothing. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdOpened(InterstitialAd.this);
                callback.onAdClosed(InterstitialAd.this);
            }
        });
    }

    /** The stand-in shows no views, so the Activity lifecycle changes nothing. */
    public void onActivityPaused() {
    }

    public void onActivityResumed() {
    }
}
