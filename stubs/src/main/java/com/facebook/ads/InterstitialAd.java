// Stand-in for the Facebook Audience Network SDK's InterstitialAd: only the members that WelviTo's adapters call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that loads by placement id and reports displayed, then dismissed, when shown. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded with a placement id, no fill without one. */
    public void loadAd() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad reports nothing.
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once: displayed, then dismissed. Without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read once, so the sequence ends even if a callback destroys the ad.
                InterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                l.onInterstitialDisplayed(InterstitialAd.this);
                l.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    /** Drops the loaded ad and the listener, so that no later event is reported. */
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
