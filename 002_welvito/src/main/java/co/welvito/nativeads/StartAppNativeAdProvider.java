/*
 * Initializes the StartApp SDK in its constructor and then loads native ads on request. The
 * constructor needs an Activity context and a non-empty app key and app ID. It records GDPR
 * consent when that applies, then calls StartAppSDK.init with splash and auto-interstitial turned
 * off. loadAd builds NativeAdPreferences from the manager's targeting values and starts one
 * request, kept in startAppNativeAd until onReceiveAd or onFailedToReceiveAd clears it. A
 * successful response is wrapped in StartAppNativeAd and passed to adLoadSuccess.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAdProvider extends NativeAdProvider implements AdEventListener {

    /**
     * Reflection check, so the provider can be left out when the StartApp library is not present.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.android.publish.ads.nativead.StartAppNativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Non-null while a request is running; loadAd refuses to start a second one until a callback
     * resets it.
     */
    private com.startapp.android.publish.ads.nativead.StartAppNativeAd startAppNativeAd;

    public StartAppNativeAdProvider(Context context, Integer providerId, AdProviderDTO adProviderDTO, NativeAdsManager adManager, OnAdLoadListener adListener) {
        super(context, providerId, adProviderDTO, adManager, adListener);
        // StartAppSDK.init takes an Activity, so any other Context reports failure and returns
        // before the SDK is touched.
        if (!(context instanceof Activity)) {
            adListener.onLoadAdFailed("StartApp native load fail. Need Activity", this);
            return;
        }
        if (adProviderDTO.getAppKey() == null || adProviderDTO.getAppKey().length() == 0
                || adProviderDTO.getAppId() == null || adProviderDTO.getAppId().length() == 0) {
            adListener.onLoadAdFailed("StartApp native load fail. appId or developerId is empty", this);
            return;
        }

        WelviToContext aContext = adManager.getWelviToContext();
        // Consent is stored before init. The same flag, true only when the user's choice equals
        // CONSENT, is written for fine location, coarse location and the EULA, each stamped with
        // the current time.
        if (aContext.isGDPRApplicable()) {
            StartAppSDK.setUserConsent(context,"ACCESS_FINE_LOCATION", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            StartAppSDK.setUserConsent(context,"ACCESS_COARSE_LOCATION", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            StartAppSDK.setUserConsent(context,"EULA", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }
        StartAppSDK.init((Activity)context, adProviderDTO.getAppKey(), adProviderDTO.getAppId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    @Override
    public void loadAd(int adsCount) {
        if (startAppNativeAd != null) {
            onAdLoadListener.onLoadAdFailed("StartApp is alreay instantiated", this);
            return;
        }

        // parse user params
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age       = aContext.getTargetingParam("age");
        String kw        = aContext.getTargetingParam("keywords");
        String gender    = aContext.getTargetingParam("gender");
        String lat       = aContext.getTargetingParam("latitude");
        String lon       = aContext.getTargetingParam("longitude");

        // support only male & female gender
        NativeAdPreferences adPreferences = new NativeAdPreferences();
        // A latitude or longitude that is not numeric throws NumberFormatException out of loadAd.
        // Age and keywords pass through as strings with no check, unlike the Smaato provider,
        // which drops a non-integer age.
        if (lat != null) {
            adPreferences.setLatitude(Double.parseDouble(lat));
        }
        if (lon != null) {
            adPreferences.setLongitude(Double.parseDouble(lon));
        }
        if (age != null) {
            adPreferences.setAge(age);
        }
        if (kw != null) {
            adPreferences.setKeywords(kw);
        }
        // Only the exact strings "male" and "female" set a gender; anything else leaves it unset.
        if (gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        }
        else if (gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        this.startAppNativeAd = new com.startapp.android.publish.ads.nativead.StartAppNativeAd(context);
        startAppNativeAd.loadAd(adPreferences, this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Only the first returned ad is wrapped, however many came back. An empty list is reported
        // as a failure carrying the SDK's error message.
        ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
        if (ads.size() > 0) {
            NativeAd nativeAd = new StartAppNativeAd(context, ads.get(0));
            adLoadSuccess(getAds(nativeAd));
        }
        else {
            String error = "StartApp: " + ad.getErrorMessage();
            onAdLoadListener.onLoadAdFailed(error, this);
        }
        // Cleared on both outcomes so the next loadAd is not refused.
        this.startAppNativeAd = null;
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        String error = "StartApp: " + ad.getErrorMessage();
        onAdLoadListener.onLoadAdFailed(error, this);
        this.startAppNativeAd = null;
    }

}
