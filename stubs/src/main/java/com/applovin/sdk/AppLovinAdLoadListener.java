// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Told whether an ad load gave an ad. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
