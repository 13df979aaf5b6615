/*
 * Loads batches of AppLovin native ads. The constructor checks the key, starts the AppLovin SDK
 * and keeps its instance. loadAd asks the SDK's native ad service for the requested count with
 * this class as listener, and the callbacks either wrap each returned ad in ApplovinNativeAd or
 * report a failure.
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

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private final AppLovinSdk sdk;

    protected ApplovinNativeAdProvider(Context context,
                                       Integer providerId,
                                       AdProviderDTO provider,
                                       NativeAdsManager nativeAdsManager,
                                       OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);

        // The key check and SDK start happen once per provider object, before any load can be
        // requested.
        ProviderAppLovin.checkKey(context);

        AppLovinSdk.initializeSdk(context);
        sdk = AppLovinSdk.getInstance(context);
    }

    @Override
    public void loadAd(int count) {
        sdk.getNativeAdService().loadNativeAds(count, this);
    }

    @Override
    public void onNativeAdsLoaded(List list) {
        List<NativeAd> ads = new ArrayList<NativeAd>();

        // Every item is cast to the SDK's native ad type, since the raw list carries no element
        // type; all wrapped ads go to adLoadSuccess in one call.
        for (Object item : list) {
            NativeAd nativeAd = new ApplovinNativeAd(context, (AppLovinNativeAd) item);

            ads.add(nativeAd);
        }

        adLoadSuccess(ads);
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        // Any error code other than no-fill keeps this generic message.
        String error = "AppLovin: No ad load";

        // 204: no fill
        if (errorCode==204) {
            error = "No Fill";
        }

        onAdLoadListener.onLoadAdFailed(error, this);
    }
}
