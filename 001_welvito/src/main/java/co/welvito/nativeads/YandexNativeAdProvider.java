/*
 * Wraps the Yandex mobile ads SDK as a native ad source. The constructor takes the provider's app
 * key as the API key and its app id as the block id, and activates Yandex Metrica only when both
 * are non-empty. It reports nothing itself; the same check in loadAd reports the failure. loadAd
 * builds a request from the shared targeting params and creates a NativeAdLoader with this object
 * as its listener. The loader answers with an app-install ad, a content ad or an error, and each
 * callback reports to the load listener and clears the loader so a later loadAd can run.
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

    private String mApiKey;
    private String mBlockId;
    /**
     * Non-null only while a request is in flight; loadAd refuses to start another until a callback
     * clears it.
     */
    private NativeAdLoader mNativeAdLoader = null;

    /**
     * Checks for the SDK's MobileAds class by name, so the caller can tell whether the Yandex
     * library is bundled.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public YandexNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, NativeAdProvider.OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        mApiKey = provider.getAppKey();
        mBlockId = provider.getAppId();

        // Metrica is only activated when both keys are usable; otherwise construction succeeds and
        // the failure surfaces on the first loadAd.
        if (mApiKey != null && mApiKey.length() > 0 && mBlockId != null && mBlockId.length() > 0) {
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(mApiKey);
            YandexMetrica.activate(context, configBuilder.build());
        }

    }

    @Override
    public void loadAd(int count) {
        if (mApiKey == null || mApiKey.length() == 0 || mBlockId == null || mBlockId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Yandex native load fail. API_KEY or BLOCK_ID is empty", this);
            return;
        }

        if (mNativeAdLoader != null) {
            onAdLoadListener.onLoadAdFailed("Yandex is already instantiated", this);
            return;
        }

        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        // Only interests, latitude and longitude are read here; other targeting params are not
        // sent to Yandex.
        String interests = aContext.getTargetingParam("interests");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");
        if (interests != null)
            adRequestBuilder.withContextQuery(interests);
        // The raw latitude and longitude strings go to TargetingParam.getLocation, and location is
        // added only when it returns non-null.
        Location location = TargetingParam.getLocation(lat, lon);
        if (location != null)
            adRequestBuilder.withLocation(location);
        AdRequest adRequest = adRequestBuilder.build();
        // The loader is configured with the block id and asks for medium and large images.
        NativeAdLoaderConfiguration adLoaderConfiguration = new NativeAdLoaderConfiguration
                .Builder(mBlockId, true)
                .setImageSizes(new String[]{"medium", "large"})
                .build();
        mNativeAdLoader = new NativeAdLoader(context, adLoaderConfiguration);
        mNativeAdLoader.setOnLoadListener(this);
        mNativeAdLoader.loadAd(adRequest);
    }

    @Override
    public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {
        String error = "Yandex: " + adRequestError.getDescription();
        int errorCode = adRequestError.getCode();
        // Error code 4 is reported as the plain text "No Fill"; every other code keeps the
        // "Yandex: " prefix plus the SDK's description.
        if (errorCode == 4)
            error = "No Fill";
        onAdLoadListener.onLoadAdFailed(error, this);
        mNativeAdLoader = null;
    }

    @Override
    public void onAppInstallAdLoaded(@NonNull final NativeAppInstallAd nativeAppInstallAd) {
        // Both ad kinds are wrapped by the same YandexNativeAd class, and each load yields exactly
        // one ad.
        NativeAd yandexNativeAd = new YandexNativeAd(context, nativeAppInstallAd);
        adLoadSuccess(getAds(yandexNativeAd));
        mNativeAdLoader = null;
    }

    @Override
    public void onContentAdLoaded(@NonNull final NativeContentAd nativeContentAd) {
        NativeAd yandexNativeAd = new YandexNativeAd(context, nativeContentAd);
        adLoadSuccess(getAds(yandexNativeAd));
        mNativeAdLoader = null;
    }

}
