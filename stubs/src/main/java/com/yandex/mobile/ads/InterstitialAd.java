// Stand-in for the Yandex Mobile Ads SDK's InterstitialAd: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad loaded for its block id, shown once per load. */
public final class InterstitialAd {
    private String blockId;
    private InterstitialEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded with a block id, no fill without one. */
    public void loadAd(AdRequest request) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (blockId == null || blockId.isEmpty()) {
                    listener.onInterstitialFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill: empty block id"));
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once: reports shown, then dismissed. Without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onInterstitialShown();
                listener.onInterstitialDismissed();
            }
        });
    }

    /** Drops the listener and the ad, so a destroyed interstitial reports nothing more. */
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
