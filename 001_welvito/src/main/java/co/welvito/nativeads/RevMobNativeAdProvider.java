/*
 * Loads native ads through the RevMob SDK in two steps. loadAd asks the SDK to cache an ad, and
 * onRmAdReceived then fetches the cached ad with the current Activity, wraps it in RevMobNativeAd
 * and reports it as a one-item list. A missing app key is reported as a failure from the
 * constructor, before the SDK is initialised. Of the SDK callbacks, only onRmAdNotReceived reports
 * a failure; the others do nothing.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.Utilities;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.nativeAd.RMNativeAdObject;

/**
 * RevMob Native Ad Provider Implementation
 *
 */
public class RevMobNativeAdProvider extends NativeAdProvider implements RmListener.Cache, RmListener.Get {

    static final String REVMOB_PLACEMENT_ID = "";

    /**
     * Returns false when the RevMob SDK class cannot be loaded at run time.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("rm.com.android.sdk.Rm");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    int getMinAndroidApiVer() {
        // Lowers the base default minimum API level from 14 to 9 for this provider.
        return 9;
    }

    public RevMobNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                  NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        if (provider.getAppKey() == null || provider.getAppKey().length() == 0) {
            onAdLoadListener.onLoadAdFailed("RebMob native load fail. APP_ID is empty", this);
            return;
        }
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        if (age != null && Utilities.tryParseInt(age)) {
            // Age is passed as the SDK's minimum age when it is an integer string.
            Rm.setUserAgeRangeMin(Integer.parseInt(age));
        }
        Rm.init(context, provider.getAppKey());
    }

    @Override
    public void loadAd(int adsCount) {
        // The requested count is ignored. Each cache request yields at most one ad, delivered
        // through onRmAdReceived or onRmAdNotReceived.
        Rm.cacheNativeCustom(REVMOB_PLACEMENT_ID, this);
    }

    @Override
    public void onRmAdReceived() {
        // Fetching the cached ad needs the current Activity from the WelviTo context.
        Activity activity= nativeAdsManager.getWelviToContext().getActivity();
        // get the RevMob native custom ad
        RMNativeAdObject nativeObject = (RMNativeAdObject) Rm.getNativeCustom(activity, REVMOB_PLACEMENT_ID, this);
        RevMobNativeAd nativeAd = new RevMobNativeAd(context, nativeObject);
        adLoadSuccess(getAds(nativeAd));
    }

    @Override
    public void onRmAdNotReceived(String error) {
        // The SDK's error text is prefixed, so "timeout" becomes "RevMob: timeout".
        String errorString = "RevMob: " + error;
        onAdLoadListener.onLoadAdFailed(errorString, this);
    }

    @Override
    public void onRmAdDismissed() {

    }

    @Override
    public void onRmAdFailed(String error) {

    }

    @Override
    public void onRmAdClicked() {

    }

    @Override
    public void onRmAdDisplayed() {

    }
}
