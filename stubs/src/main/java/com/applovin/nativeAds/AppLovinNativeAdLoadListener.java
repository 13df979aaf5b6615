// Stand-in for the AppLovin SDK's AppLovinNativeAdLoadListener: only the members that WelviTo's adapters call.
package com.applovin.nativeAds;

import java.util.List;

/** Told whether a native ad load gave ads. */
public interface AppLovinNativeAdLoadListener {
    /** The list holds AppLovinNativeAd objects. */
    void onNativeAdsLoaded(List nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
