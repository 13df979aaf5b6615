// Stand-in for the Ogury SDK's PresageInterstitialCallback: only the members that WelviTo's adapters call.
package io.presage.interstitial;

/** Receives the events of an interstitial. */
public interface PresageInterstitialCallback {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int errorCode);
}
