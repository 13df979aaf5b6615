// Stand-in for the TapSense SDK's TapSenseVideoListener: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

public interface TapSenseVideoListener {
    void onInterstitialCompletedVideo(TapSenseInterstitial ad);

    void onInterstitialSkippedVideo(TapSenseInterstitial ad);
}
