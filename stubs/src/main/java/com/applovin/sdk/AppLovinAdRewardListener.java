// Stand-in for the AppLovin SDK's AppLovinAdRewardListener: only the members that WelviTo's adapters call.
package com.applovin.sdk;

import java.util.Map;

/** Told how the reward of a rewarded ad turned out. */
public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);

    void userOverQuota(AppLovinAd ad, Map response);

    void userRewardRejected(AppLovinAd ad, Map response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
