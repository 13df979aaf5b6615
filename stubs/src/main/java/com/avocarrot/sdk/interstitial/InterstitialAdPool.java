// Stand-in for the Avocarrot SDK's InterstitialAdPool: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.interstitial;

import android.app.Activity;

import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;

/** Creates interstitials and starts their first load. */
public class InterstitialAdPool {

    private InterstitialAdPool() {
    }

    public static InterstitialAd load(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        InterstitialAd ad = new InterstitialAd(adUnitId, callback);
        ad.reloadAd();
        return ad;
    }
}
