// Stand-in for the myTarget SDK's InterstitialAd: only the members that WelviTo's adapters call.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

/**
 * Interstitial for one slot. A load succeeds when the slot id is above 0; a show reports the ad
 * displayed, its video completed, then dismissed.
 */
public class InterstitialAd {
    public interface InterstitialAdListener {
        void onClick(InterstitialAd interstitialAd);

        void onDismiss(InterstitialAd interstitialAd);

        void onLoad(InterstitialAd interstitialAd);

        void onNoAd(String reason, InterstitialAd interstitialAd);

        void onVideoCompleted(InterstitialAd interstitialAd);

        void onDisplay(InterstitialAd interstitialAd);
    }

    private final int slotId;
    private final CustomParams customParams = new CustomParams();
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean hasSlot = slotId > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = hasSlot;
            if (listener == null) {
                return;
            }
            if (hasSlot) {
                listener.onLoad(this);
            } else {
                listener.onNoAd("No slot id", this);
            }
        });
    }

    // A loaded ad is shown once; without one nothing happens.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onDisplay(this);
                listener.onVideoCompleted(this);
                listener.onDismiss(this);
            }
        });
    }

    // A show closes by itself, so there is no open ad to dismiss.
    public void dismiss() {
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
