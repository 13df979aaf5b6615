// Stand-in for the AppLovin SDK's AppLovinSdk: only the members that WelviTo's adapters call.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.applovin.nativeAds.AppLovinNativeAdService;

/**
 * The shared SDK instance. Its key is the app's "applovin.sdk.key" manifest meta-data; loads that
 * name no zone are made for that key.
 */
public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinAdService adService;
    private final AppLovinNativeAdService nativeAdService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
        nativeAdService = new AppLovinNativeAdService(sdkKey);
    }

    /** Creates the shared instance from the app's manifest key. */
    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(readSdkKey(context));
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    /** The "applovin.sdk.key" meta-data of the app, or null when the manifest has none. */
    private static String readSdkKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
