/*
 * Runs StartApp interstitials. Each init copies the targeting from the context into AdPreferences
 * and records GDPR consent. It then starts the SDK with splash and auto interstitials off, creates
 * a new StartAppAd and loads it through the onAfterInit hook. The class listens for both load and
 * display events. onReceiveAd compares the kind of the loaded ad with the type the manager asked
 * for, and on a mismatch reports a failure and schedules a retry off the main thread. showAd shows
 * the current ad and at once starts loading the next one.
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
     * Mismatch retries come every 10 seconds up to 10 times, then once after 60 seconds.
     */
    private static final int RETRY_INTERVAL_SEC = 10;
    private static final int MAX_ATTEMPT_COUNT = 10;
    private static final int DELAY_INTERVAL_SEC = 60;

    /**
     * Counts the mismatch retries scheduled; it goes back to zero only when the 60-second delay is
     * chosen.
     */
    private int attemptNum = 0;
    /**
     * Protected so subclasses can load it differently in onAfterInit.
     */
    protected StartAppAd mInterstitialAd;

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.android.publish.adsCommon.StartAppSDK");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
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
        // Latitude and longitude are parsed with Double.parseDouble, while age goes to the SDK as
        // the raw string.
        if (lat != null) adPreferences.setLatitude(Double.parseDouble(lat));
        if (lon != null) adPreferences.setLongitude(Double.parseDouble(lon));
        if (age != null) adPreferences.setAge(age);
        if (kw != null) adPreferences.setKeywords(kw);
        if (gender != null && gender.equals("male")) adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        else if (gender != null && gender.equals("female")) adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        if (aContext.isMute()) adPreferences.muteVideo();
        // Consent is recorded only when GDPR applies, with the same value for all three keys:
        // CONSENT gives true and every other value gives false.
        if (aContext.isGDPRApplicable()) {
            boolean userConsent = aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;
            StartAppSDK.setUserConsent(activity, "ACCESS_FINE_LOCATION", System.currentTimeMillis(), userConsent);
            StartAppSDK.setUserConsent(activity, "ACCESS_COARSE_LOCATION", System.currentTimeMillis(), userConsent);
            StartAppSDK.setUserConsent(activity, "EULA", System.currentTimeMillis(), userConsent);
        }
        // Consent is set before the SDK starts so that this start picks it up.
        StartAppSDK.init(activity, getProvider().getAppKey(), getProvider().getAppId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Each init replaces the previous ad object, and that object is not closed here.
        mInterstitialAd = new StartAppAd(activity);

        onAfterInit(adPreferences);
    }

    /**
     * This load uses the targeting preferences built in init; later reloads in showAd and the
     * retry pass none.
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

        // An unmapped zone passes null as the placement; the next load starts right after the show
        // call.
        mInterstitialAd.showAd(getProvider().getZone(zone), this);
        mInterstitialAd.loadAd(this);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null)
            return;

        switch (action) {
            case PAUSE:
                mInterstitialAd.onPause();
                break;
            case RESUME:
                mInterstitialAd.onResume();
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
        // Only drops the reference: isAvailable turns false and showAd reports failure until init
        // runs again.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.close();
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        loadFail(ad.getErrorMessage());
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // VIDEO maps to "video" and every other ad kind maps to "image".
        mAdType = ad.getType() == Ad.AdType.VIDEO ? "video" : "image";

        String iAdType = interstitialAdsManager.getAdType();
        // A requested type of "interstitial" accepts any kind. Otherwise the kinds must match: a
        // request for "video" that loads an image fails.
        if (!iAdType.equals("interstitial") && !iAdType.equals(mAdType)) {
            loadFail("AD TYPE DOES NOT MATCH");
            Runnable reinit = new Runnable() {
                @Override
                public void run() {
                    // If stop() cleared the ad meanwhile, full init runs again with the context's
                    // current activity. Otherwise the ad is only reloaded. The field is read once,
                    // as stop() or init may change it meanwhile on the main thread.
                    StartAppAd ad = mInterstitialAd;
                    if (ad == null) {
                        initializeProviderSDK(interstitialAdsManager.getWelviToContext().getActivity(), null);
                    } else {
                        ad.loadAd(ProviderStartApp.this);
                    }
                }
            };
            // Each mismatch creates its own single-thread scheduler, and the retry runs on that
            // thread, not the main thread. The scheduler is shut down at once: it still runs the
            // retry, then its thread ends.
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            // Trace: while attemptNum is 0 to 9 it is incremented and the retry waits 10 s. At 10
            // it resets to 0 and the retry waits 60 s, after which the cycle starts over.
            if (attemptNum < MAX_ATTEMPT_COUNT) {
                attemptNum++;
                worker.schedule(reinit, RETRY_INTERVAL_SEC, TimeUnit.SECONDS);
            } else {
                attemptNum = 0;
                worker.schedule(reinit, DELAY_INTERVAL_SEC, TimeUnit.SECONDS);
            }
            worker.shutdown();
        } else {
            loadSuccess();
        }
    }

    @Override
    public void adClicked(Ad ad) {
        click();
    }

    @Override
    public void adDisplayed(Ad ad) {
        start();
    }

    @Override
    public void adHidden(Ad ad) {
        close();
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // Failure is reported before logging; a null ad logs an empty reason.
        showFailed();
        String error = "";
        if (ad != null) {
            error = ad.getNotDisplayedReason().toString();
        }
        AdsATALog.i(String.format("#PROVIDER =STARTAPP=(%s) AD NOT DISPLAYED REASON: %s", mAdType, error));
    }
}
