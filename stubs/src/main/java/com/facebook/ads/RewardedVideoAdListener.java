// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Receives the events of a rewarded video ad. */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();
}
