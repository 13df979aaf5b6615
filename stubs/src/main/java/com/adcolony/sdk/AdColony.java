// Stand-in for the AdColony SDK's AdColony: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK entry point. configure remembers what it is given; a request is filled when its zone id is
 * not empty.
 */
public final class AdColony {
    private static String appId;
    private static String[] zoneIds;
    private static AdColonyAppOptions options;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Context context, String appId, String... zoneIds) {
        configure(context, null, appId, zoneIds);
    }

    public static void configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.options = options;
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds;
    }

    // Reports the result to the listener on the main looper.
    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        final boolean hasId = zoneId != null && zoneId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasId) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    // Forgets the configuration.
    public static void disable() {
        options = null;
        appId = null;
        zoneIds = null;
    }
}
