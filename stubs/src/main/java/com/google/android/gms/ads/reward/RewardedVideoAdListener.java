// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.reward;

/** Receives the events of a rewarded video ad. */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
