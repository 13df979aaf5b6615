// Stand-in for the AdColony SDK's AdColonyInterstitial: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled interstitial. A show reports it opened, the reward (when a reward listener is set),
 * then closed; after a show, cancel or destroy it is expired.
 */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    // An expired ad shows nothing.
    public void show() {
        if (expired) {
            return;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(true));
            }
            listener.onClosed(this);
        });
    }

    public void cancel() {
        expired = true;
    }

    public void destroy() {
        expired = true;
    }
}
