// Stand-in for the Yandex Mobile Ads SDK's InterstitialEventListener: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

/** Told whether an interstitial loaded and what became of showing it. */
public interface InterstitialEventListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    void onInterstitialShown();

    void onInterstitialDismissed();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
