// Stand-in for the TapSense SDK's TapSenseInterstitialListener: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

public interface TapSenseInterstitialListener {
    void onInterstitialLoaded(TapSenseInterstitial ad);

    void onInterstitialFailedToLoad(TapSenseInterstitial ad, TSErrorCode error);

    void onInterstitialShown(TapSenseInterstitial ad);

    void onInterstitialDismissed(TapSenseInterstitial ad);
}
