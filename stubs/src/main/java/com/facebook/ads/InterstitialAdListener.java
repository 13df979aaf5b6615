// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Receives the events of an interstitial ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
