// Stand-in for the AppLovin SDK's AppLovinAdService: only the members that WelviTo's adapters call.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Loads full-screen and banner ads, for a zone id or for the SDK key. */
public final class AppLovinAdService {
    /** Error code reported when no ad can be had (an empty zone id or SDK key). */
    private static final int NO_FILL = 204;

    private final String sdkKey;
    private AppLovinAd loadedAd;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(sdkKey, listener);
    }

    /**
     * Stand-in link for the adview classes: the last ad this service loaded, or null before any
     * load succeeded.
     */
    public AppLovinAd getLoadedAd() {
        return loadedAd;
    }

    /** Reports on the main looper: an ad for a non-empty id, no fill for an empty one. */
    private void load(final String id, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    loadedAd = new AppLovinAd(AppLovinAdType.REGULAR);
                    listener.adReceived(loadedAd);
                }
            }
        });
    }
}
