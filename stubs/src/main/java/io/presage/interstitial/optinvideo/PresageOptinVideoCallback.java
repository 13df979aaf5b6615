// Stand-in for the Ogury SDK's PresageOptinVideoCallback: only the members that WelviTo's adapters call.
package io.presage.interstitial.optinvideo;

import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.PresageInterstitialCallback;

/** Receives the events of an opt-in video: those of an interstitial, and the reward. */
public interface PresageOptinVideoCallback extends PresageInterstitialCallback {
    void onAdRewarded(RewardItem rewardItem);
}
