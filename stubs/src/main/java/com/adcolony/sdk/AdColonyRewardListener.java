// Stand-in for the AdColony SDK's AdColonyRewardListener: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
