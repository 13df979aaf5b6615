// Stand-in for the AppLovin SDK's AppLovinSdk: only the members that WelviTo's adapters call.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.nativeAds.AppLovinNativeAdService;

/**
 * The shared SDK instance. Its key is the app's "applovin.sdk.key" manifest meta-data; loads that
 * name no zone are made for that key.
 */
public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinAdService adService;
    private final AppLovinNativeAdService nativeAdService;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
        adService = new AppLovinAdService(sdkKey);
        nativeAdService = new AppLovinNativeAdService(sdkKey);
    }

    /** Creates the shared instance from the app's manifest key. */
    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    /** The shared instance for the app's current manifest key; a changed key gets a new one. */
    public static AppLovinSdk getInstance(Context context) {
        String sdkKey = readSdkKey(context);
        if (instance == null || !TextUtils.equals(instance.sdkKey, sdkKey)) {
            instance = new AppLovinSdk(sdkKey);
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
