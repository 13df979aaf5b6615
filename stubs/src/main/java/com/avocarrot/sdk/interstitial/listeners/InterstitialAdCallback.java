// Stand-in for the Avocarrot SDK's InterstitialAdCallback: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.interstitial.listeners;

import com.avocarrot.sdk.interstitial.InterstitialAd;
import com.avocarrot.sdk.mediation.ResponseStatus;

/** Receives the events of an interstitial. */
public interface InterstitialAdCallback {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailed(InterstitialAd interstitialAd, ResponseStatus responseStatus);

    void onAdOpened(InterstitialAd interstitialAd);

    void onAdClicked(InterstitialAd interstitialAd);

    void onAdClosed(InterstitialAd interstitialAd);
}
