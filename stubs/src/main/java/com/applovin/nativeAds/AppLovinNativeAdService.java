// Stand-in for the AppLovin SDK's AppLovinNativeAdService: only the members that WelviTo's adapters call.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads native ads for the SDK key. */
public final class AppLovinNativeAdService {
    /** Error code reported when no ad can be had (an empty SDK key). */
    private static final int NO_FILL = 204;

    private final String sdkKey;

    /** Made by AppLovinSdk with the app's SDK key. */
    public AppLovinNativeAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /** Reports on the main looper: count ads for a non-empty SDK key, no fill for an empty one. */
    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onNativeAdsFailedToLoad(NO_FILL);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new AppLovinNativeAd(sdkKey));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }
}
