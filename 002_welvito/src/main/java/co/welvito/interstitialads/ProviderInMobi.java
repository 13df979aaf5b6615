/*
 * Adapts the InMobi interstitial SDK to the interstitial provider base and keeps one
 * InMobiInterstitial per placement id in a map. init configures the SDK once per activity with log
 * level, GDPR consent, age, location, gender and mute. It then creates the default ad under the
 * app key and one ad per configured zone, and on every call it loads each ad that is not ready.
 * getAd turns a zone into its placement and falls back to the default ad, and both isAvailable and
 * showAd go through it. One shared listener forwards SDK events to the base, and stop() empties
 * the map, which makes the next init rebuild everything.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;
import co.welvito.common.Utilities;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderInMobi extends InterstitialProviderBase {

    /**
     * Weak so the provider does not keep the last activity alive; init compares against it to
     * decide whether the ads must be rebuilt.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Keyed by placement id, which is the app key for the default ad and each zone's configured
     * value for zone ads.
     */
    private Map<String, InMobiInterstitial> ads = new HashMap<>();

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.inmobi.ads.InMobiInterstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderInMobi(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    public int getMinAndroidApiVer(){
        return 15;
    }

    @Override
    protected void init(Activity activity, String zone) {

        // Re-create the ads only when the activity changed or nothing has been created yet
        Activity cActivity = mActivity.get();
        // An empty map also forces a rebuild, so the first init after stop() recreates every ad
        // even on the same activity.
        if (cActivity == null || !cActivity.equals(activity) || ads.size() == 0) {
            mActivity = new WeakReference<>(activity);

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            if(WelviTo.isLoggingEnabled()){
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            }
            // Consent
            if (aContext.isGDPRApplicable()) {
                // Consent goes to the SDK as JSON: gdpr_consent_available is true only when the
                // stored consent equals CONSENT, and gdpr is "1" because this branch runs only
                // when GDPR applies.
                final JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
                    consentObject.put("gdpr", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InMobiSdk.init(activity, getProvider().getAppId(), consentObject);
            } else {
                InMobiSdk.init(activity, getProvider().getAppId());
            }
            String kw = aContext.getTargetingParam("keywords");
            String age = aContext.getTargetingParam("age");
            if (age != null && Utilities.tryParseInt(age)) {
                // The age parameter must be a decimal integer string. Anything else is left unset.
                InMobiSdk.setAge(Integer.parseInt(age));
            }
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");
            // Location is set only when both coordinates are present; one alone is ignored.
            if (lat != null && lon != null) {
                InMobiSdk.setLocation(TargetingParam.getLocation(lat, lon));
            }

            String gender = aContext.getTargetingParam("gender");
            if (gender != null) {
                // Any value other than exactly "male" is sent as FEMALE, so for example "Male" or
                // "other" becomes FEMALE.
                if (gender.equals("male")) {
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                } else {
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                }
            }
            InMobiSdk.setApplicationMuted(aContext.isMute());

            // The default ad's placement id is the app key parsed as a long, so a non-numeric key
            // throws NumberFormatException here.
            InMobiInterstitial interstitialAd = new InMobiInterstitial(activity, Long.parseLong(getProvider().getAppKey()), interstitialAdEventListener);
            if (kw != null) {
                interstitialAd.setKeywords(aContext.getTargetingParam("keywords"));
            }
            ads.put(getProvider().getAppKey(), interstitialAd);

            // Each zone's value is its placement id, so two zones with the same value share one
            // ad, the later put replacing the earlier instance.
            for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
                interstitialAd = new InMobiInterstitial(activity, Long.parseLong(entry.getValue()), interstitialAdEventListener);
                if (kw != null) {
                    interstitialAd.setKeywords(aContext.getTargetingParam("keywords"));
                }
                ads.put(entry.getValue(), interstitialAd);
            }
        }
        // Runs on every init, including when nothing was rebuilt, so any ad that is not ready gets
        // a new load request; the default ad is reached with a null zone.
        if (!isAvailable(null)) {
            getAd(null).load();
        }
        for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            if (!isAvailable(entry.getKey())) {
                getAd(entry.getKey()).load();
            }
        }
    }

    // Falls back to the default placement when the zone has no own placement
    private InMobiInterstitial getAd(String zone){
        String placement = getProvider().getZone(zone);
        if (placement == null) {
            return ads.get(getProvider().getAppKey());
        } else {
            return ads.get(placement);
        }
    }

    /**
     * True only when the base allows the zone, an ad exists for its placement and the SDK reports
     * it ready; after stop() the map is empty, so this is false.
     */
    public boolean isAvailable(String zone) {
        InMobiInterstitial ad = getAd(zone);
        return super.isAvailable(zone) && ad != null && ad.isReady();
    }

    public void showAd(String zone) {
        // Only a missing ad is reported here; a display failure of a present ad comes back through
        // the listener's onAdDisplayFailed.
        InMobiInterstitial ad = getAd(zone);
        if(ad == null){
            showFailed();
            return;
        }
        ad.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // An empty map means init has not run or stop() cleared it, so a resume does nothing.
        if(ads.size() == 0){
            return;
        }
        switch (action){
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        ads.clear();
    }

    /**
     * Shared by every ad in the map, so events are not told apart by placement and any ad's load
     * result reaches the base in the same way.
     */
    private InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            loadSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            loadFail(inMobiAdRequestStatus.getMessage());
        }

        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
            click();
        }

        // The show start is reported when the ad is about to display; the later displayed event is
        // ignored.
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            start();
        }

        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

        }

        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            showFailed();
        }

        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            close();
        }

        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

        }

        // Unlocked rewards are forwarded to the base as rewardComplete.
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
            rewardComplete();
        }

        public void onRequestPayloadCreated(byte[] bytes) {

        }

        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {

        }

    };


}
