// Stand-in for the Yandex Mobile Ads SDK's AdEventListener: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

/** Told whether a banner loaded and what the user did with it. */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
