/*
 * Wraps the StartApp SDK as a native ad source for the manager. The constructor checks that the
 * context is an Activity and that both keys are set, passes GDPR consent, and initializes the SDK
 * with splash and auto interstitials turned off. Any check failure goes to the load listener
 * instead of being thrown, and the SDK is then never initialized. loadAd builds preferences from
 * the shared targeting params and starts one request. The SDK answers through onReceiveAd or
 * onFailedToReceiveAd on this object, which report to the listener and clear the in-flight field
 * so a later loadAd is accepted.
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
     * The SDK's own native ad class, named in full because StartAppNativeAd in this package is the
     * separate wrapper built in onReceiveAd. It is non-null only while a load is in flight.
     */
    private com.startapp.android.publish.ads.nativead.StartAppNativeAd startAppNativeAd;

    /**
     * Looks the SDK's native ad class up by name, so the caller can tell whether the StartApp
     * library is bundled before creating this provider.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.android.publish.ads.nativead.StartAppNativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public StartAppNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider, NativeAdsManager nativeAdsManager, NativeAdProvider.OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        // StartAppSDK.init below takes an Activity, and the cast there relies on this check.
        if (!(context instanceof Activity)) {
            onAdLoadListener.onLoadAdFailed("StartApp native load fail. Need Activity", this);
            return;
        }

        // Both keys must be present, and an empty string counts the same as null.
        if (provider.getAppKey() == null || provider.getAppKey().length() == 0 ||
                provider.getAppId() == null || provider.getAppId().length() == 0) {
            onAdLoadListener.onLoadAdFailed("StartApp native load fail. appId or developerId is empty", this);
            return;
        }
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        // Consent is only passed when GDPR applies. The same flag goes to all three topics: true
        // only for GDPRUserConsent.CONSENT, and false for any other consent value.
        if (aContext.isGDPRApplicable()) {
            StartAppSDK.setUserConsent(context, "ACCESS_FINE_LOCATION", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            StartAppSDK.setUserConsent(context, "ACCESS_COARSE_LOCATION", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            StartAppSDK.setUserConsent(context, "EULA", System.currentTimeMillis(), aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }

        StartAppSDK.init((Activity) context, provider.getAppKey(), provider.getAppId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    @Override
    public void loadAd(int count) {
        // Only one request at a time; the field is cleared again by either SDK callback.
        if (startAppNativeAd != null) {
            onAdLoadListener.onLoadAdFailed("StartApp is alreay instantiated", this);
            return;
        }

        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        String kw = aContext.getTargetingParam("keywords");
        String gender = aContext.getTargetingParam("gender");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");
        NativeAdPreferences adPreferences = new NativeAdPreferences();

        // Latitude and longitude are parsed with Double.parseDouble, so a non-numeric value throws
        // NumberFormatException out of loadAd before any request starts.
        if (lat != null)
            adPreferences.setLatitude(Double.parseDouble(lat));
        if (lon != null)
            adPreferences.setLongitude(Double.parseDouble(lon));
        if (age != null)
            adPreferences.setAge(age);
        if (kw != null)
            adPreferences.setKeywords(kw);
        // Gender is matched exactly and case-sensitively; "Male" or any other value leaves gender
        // unset.
        if (gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        } else if (gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        startAppNativeAd = new com.startapp.android.publish.ads.nativead.StartAppNativeAd(context);
        startAppNativeAd.loadAd(adPreferences, this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Only the first returned ad is wrapped and passed on through getAds, however many the SDK
        // delivered.
        ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
        if (ads.size() > 0) {
            NativeAd nativeAd = new StartAppNativeAd(context, ads.get(0));
            adLoadSuccess(getAds(nativeAd));
        } else {
            String error = "StartApp: " + ad.getErrorMessage();
            onAdLoadListener.onLoadAdFailed(error, this);
        }
        // Cleared after both success and an empty result, so the next loadAd is not refused.
        startAppNativeAd = null;
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        String error = "StartApp: " + ad.getErrorMessage();
        onAdLoadListener.onLoadAdFailed(error, this);
        startAppNativeAd = null;
    }

}
