// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial. A load succeeds when AdRegistration holds an app key; a show reports the ad
 * expanded (opened), then dismissed (closed).
 */
public class InterstitialAd implements Ad {
    private DefaultAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean hasKey = AdRegistration.hasAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = hasKey;
            if (listener == null) {
                return;
            }
            if (hasKey) {
                listener.onAdLoaded(this, new AdProperties());
            } else {
                listener.onAdFailedToLoad(this, new AdError("No app key set"));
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
                listener.onAdExpanded(this);
                listener.onAdDismissed(this);
            }
        });
    }
}
