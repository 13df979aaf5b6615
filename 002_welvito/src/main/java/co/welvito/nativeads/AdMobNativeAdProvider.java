/*
 * Loads one AdMob native ad at a time for the native ads manager. loadAd builds an AdLoader that
 * accepts both content and app-install ads, adds birthday, gender and location targeting from the
 * shared context, and starts the request. A loaded ad is wrapped in AdMobNativeAd and handed to
 * adLoadSuccess, while failures go to the load listener. adLoader also works as an in-flight flag:
 * it is set when a load starts and cleared on success or failure.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Date;

public class AdMobNativeAdProvider extends NativeAdProvider
        implements NativeContentAd.OnContentAdLoadedListener,
        NativeAppInstallAd.OnAppInstallAdLoadedListener {

    /**
     * Detection looks for the AdMob InterstitialAd class, so the native provider counts as
     * installed whenever that class is on the classpath.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private AdLoader adLoader;
    private String placementId;

    public AdMobNativeAdProvider(Context context,
                         Integer providerId,
                         AdProviderDTO provider,
                         NativeAdsManager nativeAdsManager,
                         OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);


        // The app id from the provider config serves as the ad unit id that the loader is built
        // with.
        placementId = provider.getAppId();
    }

    /**
     * The requested count is not used; each call asks for a single ad.
     */
    @Override
    public void loadAd(final int count) {
        // A missing or empty id fails at once, without building a loader.
        if (placementId==null || placementId.length()==0) {
            onAdLoadListener.onLoadAdFailed("AdMob native load fail. placementId is empty", this);
            return;
        }
        
        if (adLoader==null) {
            AdLoader.Builder builder = new AdLoader.Builder(context, provider.getAppId());

            builder.forContentAd(this);
            builder.forAppInstallAd(this);

            adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failures carry "AdMob: " plus the code, as in "AdMob: 3", except no-fill,
                    // which reports "No Fill". Clearing adLoader lets the next loadAd start again.
                    String error = "AdMob: " + errorCode;

                    if (errorCode== AdRequest.ERROR_CODE_NO_FILL) {
                        error = "No Fill";
                    }
                    onAdLoadListener.onLoadAdFailed(error, AdMobNativeAdProvider.this);
                    adLoader = null;
                }
            }).build();
        } else {
            // A second call while a load is still running is rejected, and the running load is
            // left alone.
            onAdLoadListener.onLoadAdFailed("AdMob was already instantiated", this);
            return;
        }

        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String birthday = aContext.getTargetingParam("birthday");
        String gender = aContext.getTargetingParam("gender");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Birthday and location are added only when TargetingParam turns them into values; gender
        // is added only for exactly "female" or "male".
        Date birthdayDate = TargetingParam.birthdayToDate(birthday);
        if (birthdayDate!=null) {
            adRequestBuilder.setBirthday(birthdayDate);
        }
        if (gender != null && gender.equals("female")) {
            adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
        } else if (gender != null && gender.equals("male")) {
            adRequestBuilder.setGender(AdRequest.GENDER_MALE);
        }
        Location location = TargetingParam.getLocation(lat, lon);
        if (location!=null) {
            adRequestBuilder.setLocation(location);
        }

        adLoader.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        NativeAd ad = new AdMobNativeAd(context, nativeContentAd);
        adLoadSuccess(getAds(ad));
        adLoader = null;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        NativeAd ad = new AdMobNativeAd(context, nativeAppInstallAd);
        adLoadSuccess(getAds(ad));
        adLoader = null;
    }
}
