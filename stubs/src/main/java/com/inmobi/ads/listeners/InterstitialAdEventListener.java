// Stand-in for the InMobi SDK's InterstitialAdEventListener: only the members that WelviTo's adapters call.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Every callback is abstract here, unlike InMobi's class, whose callbacks have empty default
 * bodies.
 */
public abstract class InterstitialAdEventListener {
    public abstract void onAdLoadSucceeded(InMobiInterstitial ad);

    public abstract void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    public abstract void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params);

    public abstract void onAdWillDisplay(InMobiInterstitial ad);

    public abstract void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards);

    public abstract void onAdDismissed(InMobiInterstitial ad);
}
