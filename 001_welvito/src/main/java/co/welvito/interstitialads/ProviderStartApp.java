/*
 * Adapts the StartApp SDK. init builds AdPreferences from targeting params, records GDPR consent
 * when it applies, starts the SDK with the provider key and id, disables splash and auto
 * interstitial, then creates one StartAppAd and loads it through the overridable onAfterInit hook.
 * showAd shows the ad for the zone's mapped value and at once requests the next one. When a loaded
 * ad's kind, video or image, does not match the manager's requested type, the load is reported as
 * failed and a retry is scheduled on a one-shot background thread: ten short waits, then one
 * longer pause after which the count starts over. Display callbacks map onto the base class's
 * click, start, close and showFailed events.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProviderStartApp extends InterstitialProviderBase implements AdEventListener, AdDisplayListener {

    /**
     * Protected so subclasses can reach the same instance; null before init and after stop, and
     * isAvailable and showAd treat null as having no ad.
     */
    protected StartAppAd mInterstitialAd;


    @SuppressWarnings("TryWithIdenticalCatches")
    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.android.publish.adsCommon.StartAppSDK");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderStartApp(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);

    }

    @Override
    protected void init(Activity activity, String zone) {

        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        String kw = aContext.getTargetingParam("keywords");
        String gender = aContext.getTargetingParam("gender");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        AdPreferences adPreferences = new AdPreferences();
        // Latitude and longitude are parsed unguarded, so a non-numeric value throws; age is
        // passed on as the raw string.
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

        // Only exactly "male" or "female" sets a gender; any other value leaves it unset.
        if (gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        } else if (gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        if (aContext.isGDPRApplicable()) {
            // Anything other than CONSENT, a null value included, is recorded as refusal.
            boolean consent = aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;

            // The same flag and the current time are recorded for three consent keys, each with
            // its own timestamp call.
            StartAppSDK.setUserConsent(activity,
                    "ACCESS_FINE_LOCATION",
                    System.currentTimeMillis(),
                    consent);

            StartAppSDK.setUserConsent(activity,
                    "ACCESS_COARSE_LOCATION",
                    System.currentTimeMillis(),
                    consent);

            StartAppSDK.setUserConsent(activity,
                    "EULA",
                    System.currentTimeMillis(),
                    consent);
        }

        StartAppSDK.init(activity, getProvider().getAppKey(), getProvider().getAppId(), false);

        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        mInterstitialAd = new StartAppAd(activity);
        onAfterInit(adPreferences);
    }


    /**
     * Subclasses can override this to change the first load; the default loads with the targeting
     * preferences built in init.
     */
    protected void onAfterInit(AdPreferences adPreferences) {
        mInterstitialAd.loadAd(adPreferences, this);
    }
    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReady();
    }


    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        // An unmapped zone passes null as the zone value.
        mInterstitialAd.showAd(getProvider().getZone(zone),this);
        // The follow-up load takes no AdPreferences, so targeting from init applies only to the
        // first load.
        mInterstitialAd.loadAd(this);
    }


    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null) {
            return;
        }

        switch (action) {
            case PAUSE:
                mInterstitialAd.onPause();
                break;
            case RESUME:
                mInterstitialAd.onResume();
                break;

        }
    }



    @Override
    public void stop() {
        // Only drops the reference, with no SDK cleanup call.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.close();
        }
    }

    /*
       AdEventListener
    */
    @Override
    public void onFailedToReceiveAd (Ad ad) {
        // Both load failures and type mismatches reach the base through loadFail.
        loadFail(ad.getErrorMessage());
    }

    @Override
    public void onReceiveAd (Ad ad) {
        // An ad of type VIDEO is recorded as "video"; any other type counts as "image".
        mAdType = ad.getType() == Ad.AdType.VIDEO ? "video" : "image";
        String iAdType = interstitialAdsManager.getAdType();

        // A requested type of "interstitial" accepts either kind; otherwise the kinds must be
        // equal, so a "video" request that gets an image ad fails and retries.
        if (!iAdType.equals("interstitial") && !iAdType.equals(mAdType)) {
            loadFail("AD TYPE DOES NOT MATCH");
            Runnable reinit = new Runnable() {
                @Override
                public void run () {
                    // If stop cleared the ad, the SDK is rebuilt with a null zone. Otherwise it
                    // reloads, again without the init preferences. The field is read once, as
                    // stop or init may change it meanwhile on the main thread.
                    StartAppAd ad = mInterstitialAd;
                    if (ad == null) {
                        initializeProviderSDK(
                                interstitialAdsManager.getWelviToContext().getActivity(),
                                null);
                    } else {
                        ad.loadAd(ProviderStartApp.this);
                    }
                }
            };

            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            // Trace: mismatches 1 to 10 raise attemptNum to 10 and wait 10 s each; the 11th finds
            // 10, resets it to 0 and waits 60 s, and the cycle repeats.
            if (attemptNum < MAX_ATTEMPT_COUNT) {
                attemptNum++;
                worker.schedule(reinit, RETRY_INTERVAL_SEC, TimeUnit.SECONDS);
            } else {
                attemptNum = 0;
                worker.schedule(reinit, DELAY_INTERVAL_SEC, TimeUnit.SECONDS);
            }
            // The worker still runs the scheduled retry, then its thread ends.
            worker.shutdown();

        } else {
            loadSuccess();
        }
    }
    /**
     * Mismatch retry counter; only the long-delay branch resets it, and a matching load leaves it
     * as it is.
     */
    private int attemptNum = 0;
    private static final int RETRY_INTERVAL_SEC = 10;
    private static final int MAX_ATTEMPT_COUNT = 10;
    private static final int DELAY_INTERVAL_SEC = 60;

    /*
       AdDisplayListener
    */

    @Override
    public void adClicked (Ad ad) {
        click();
    }
    @Override
    public void adDisplayed (Ad ad) {
        start();
    }
    @Override
    public void adHidden (Ad ad) {
        close();
    }
    @Override
    public void adNotDisplayed (Ad ad) {
        // The failure is reported before logging; when the SDK passes no ad, the reason part of
        // the log stays blank.
        showFailed();

        String error = "";
        if (ad != null) {
            error = ad.getNotDisplayedReason().toString();
        }

        AdsATALog.i(String.format("#PROVIDER =STARTAPP=(%s) AD NOT DISPLAYED REASON: %s", mAdType, error));
    }
}
