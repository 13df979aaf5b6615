// Stand-in for the Smaato SDK's InterstitialAdListener: only the members that WelviTo's adapters call.
package com.smaato.soma.interstitial;

/** Told whether an interstitial loaded and what became of showing it. */
public interface InterstitialAdListener {
    void onReadyToShow();

    void onFailedToLoadAd();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();
}
