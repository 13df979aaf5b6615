// Stand-in for the Smaato SDK's RewardedVideoListener: only the members that WelviTo's adapters call.
package com.smaato.soma.video;

/** Told whether a rewarded video loaded and how its playback went. */
public interface RewardedVideoListener {
    void onReadyToShow();

    void onFailedToLoadAd();

    void onWillShow();

    void onRewardedVideoStarted();

    void onFirstQuartileCompleted();

    void onSecondQuartileCompleted();

    void onThirdQuartileCompleted();

    void onRewardedVideoCompleted();

    void onWillOpenLandingPage();

    void onWillClose();
}
