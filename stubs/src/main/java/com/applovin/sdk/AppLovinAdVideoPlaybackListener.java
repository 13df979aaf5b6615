// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Told when the video of an ad starts and ends. */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
