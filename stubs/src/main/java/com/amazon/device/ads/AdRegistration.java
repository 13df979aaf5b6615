// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

/**
 * Holds the app key that every load needs.
 */
public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    // True when an app key was given; loads fail without one.
    static boolean hasAppKey() {
        return appKey != null && appKey.length() > 0;
    }
}
