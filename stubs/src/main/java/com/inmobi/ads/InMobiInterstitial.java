// Stand-in for the InMobi SDK's InMobiInterstitial: only the members that WelviTo's adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * Interstitial for one placement. A load succeeds when the placement id is above 0; a show
 * reports the ad about to display, the rewards unlocked, then dismissed.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private String keywords;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = placementId > 0;
            if (ready) {
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.NO_FILL, "No placement id"));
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
            listener.onAdWillDisplay(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
