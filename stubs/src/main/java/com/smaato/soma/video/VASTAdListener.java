// Stand-in for the Smaato SDK's VASTAdListener: only the members that WelviTo's adapters call.
package com.smaato.soma.video;

/** Told whether a video ad loaded and what became of showing it. */
public interface VASTAdListener {
    void onReadyToShow();

    void onFailedToLoadAd();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();
}
