/*
 * Loads native ads from the Yandex Mobile Ads SDK. The constructor reads the API key and block ID
 * and activates YandexMetrica when both are present. loadAd checks them again, builds an AdRequest
 * from the interests and location targeting values, and starts a NativeAdLoader with this object
 * as listener. The loader reports a failure, an app-install ad or a content ad. Each success is
 * wrapped in YandexNativeAd and passed to adLoadSuccess, and each callback clears mNativeAdLoader
 * so the next loadAd can run.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;

public class YandexNativeAdProvider extends NativeAdProvider implements NativeAdLoader.OnLoadListener {

    /**
     * Non-null while a request is running; loadAd refuses a second request until a callback clears
     * it.
     */
    private NativeAdLoader mNativeAdLoader = null;

    /**
     * Taken from the DTO's appKey and used only to activate YandexMetrica.
     */
    private String mApiKey;
    /**
     * Taken from the DTO's appId and passed to the loader configuration to name the ad unit.
     */
    private String mBlockId;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public YandexNativeAdProvider(Context context, Integer providerId, AdProviderDTO adProviderDTO,
                                  NativeAdsManager adManager, OnAdLoadListener adListener) {
        super(context, providerId, adProviderDTO, adManager, adListener);

        mApiKey = adProviderDTO.getAppKey();
        mBlockId = adProviderDTO.getAppId();

        // Metrica is activated only when both values are present; otherwise the failure is
        // reported later, when loadAd is called.
        if (mApiKey != null && mApiKey.length() > 0 && mBlockId != null && mBlockId.length() > 0) {
            YandexMetricaConfig.Builder configBuilder =
                    YandexMetricaConfig.newConfigBuilder(mApiKey);
            YandexMetrica.activate(context, configBuilder.build());
        }
    }

    @Override
    public void loadAd(int adsCount) {
        if (mApiKey == null || mApiKey.length() == 0 || mBlockId == null || mBlockId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Yandex native load fail. API_KEY or BLOCK_ID is empty", this);
            return;
        }

        if (mNativeAdLoader != null) {
            onAdLoadListener.onLoadAdFailed("Yandex is already instantiated", this);
            return;
        }

        WelviToContext aContext = nativeAdsManager.getWelviToContext();

        String interests = aContext.getTargetingParam("interests");
        String lat       = aContext.getTargetingParam("latitude");
        String lon       = aContext.getTargetingParam("longitude");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (interests != null) {
            adRequestBuilder.withContextQuery(interests);
        }
        // Combines the two strings into a Location; a null result leaves location targeting off.
        Location location = TargetingParam.getLocation(lat, lon);
        if (location != null) {
            adRequestBuilder.withLocation(location);
        }
        AdRequest adRequest = adRequestBuilder.build();

        // Asks the loader for medium and large image sizes.
        NativeAdLoaderConfiguration adLoaderConfiguration =
                new NativeAdLoaderConfiguration.Builder(mBlockId, true)
                        .setImageSizes(new String[]{"medium", "large"})
                        .build();

        mNativeAdLoader = new NativeAdLoader(context, adLoaderConfiguration);
        mNativeAdLoader.setOnLoadListener(this);
        mNativeAdLoader.loadAd(adRequest);
    }

    @Override
    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
        // Codes other than the one below keep the SDK description with a "Yandex: " prefix.
        String error = "Yandex: " + adRequestError.getDescription();
        int errorCode = adRequestError.getCode();

        // 4 is the no-fill error code
        if (errorCode == 4) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error, this);
        mNativeAdLoader = null;
    }

    @Override
    public void onAppInstallAdLoaded(@NonNull NativeAppInstallAd nativeAppInstallAd) {
        NativeAd nativeAd = new YandexNativeAd(context, nativeAppInstallAd);
        adLoadSuccess(getAds(nativeAd));
        mNativeAdLoader = null;
    }

    @Override
    public void onContentAdLoaded(@NonNull NativeContentAd nativeContentAd) {
        NativeAd nativeAd = new YandexNativeAd(context, nativeContentAd);
        adLoadSuccess(getAds(nativeAd));
        mNativeAdLoader = null;
    }
}
