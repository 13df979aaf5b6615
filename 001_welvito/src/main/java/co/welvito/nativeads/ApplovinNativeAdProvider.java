/*
 * Loads native ads from the AppLovin SDK and reports them through the NativeAdProvider callbacks.
 * The constructor checks the key and initializes the SDK before loadAd asks the native ad service
 * for count ads. This object is the load listener: on success it wraps each returned ad in an
 * ApplovinNativeAd, and on failure it passes an error string to onAdLoadListener.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.ProviderAppLovin;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public final class ApplovinNativeAdProvider extends NativeAdProvider implements AppLovinNativeAdLoadListener {
    private final AppLovinSdk sdk;

    /**
     * Looks up the SDK entry class by name, so callers can tell whether the AppLovin library is on
     * the classpath without linking against it.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ApplovinNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        ProviderAppLovin.checkKey(context);
        AppLovinSdk.initializeSdk(context);
        sdk = AppLovinSdk.getInstance(context);
    }

    @Override
    public void loadAd(int count) {
        sdk.getNativeAdService().loadNativeAds(count, this);
    }

    // AppLovinNativeAdLoadListener
    @Override
    public void onNativeAdsLoaded(List nativeAdsList) {
        List<NativeAd> ads = new ArrayList<>();
        for (Object nativeAd: nativeAdsList) {
            NativeAd ad = new ApplovinNativeAd(context, (AppLovinNativeAd) nativeAd);
            ads.add(ad);
        }
        adLoadSuccess(ads);
    }

    // AppLovinNativeAdLoadListener
    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        // Any error code other than 204 produces this generic message.
        String error = "AppLovin: No ad load";
        // 204: no fill
        if (errorCode == 204) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error, this);
    }
}
