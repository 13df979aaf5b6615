// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: only the members that WelviTo's adapters call.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/** Creates interstitial dialogs and tells whether the SDK has an ad to show. */
public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(sdk);
    }

    /** True once the SDK's ad service has loaded an ad. */
    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.getInstance(context).getAdService().getLoadedAd() != null;
    }
}
