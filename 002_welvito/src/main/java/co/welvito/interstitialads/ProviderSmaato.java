/*
 * Runs Smaato interstitials as one provider. init builds one Interstitial for the current
 * activity, or reuses it, sets its publisher and ad space ids and the user targeting read from the
 * context, and starts a load when no ad is ready. The class is its own listener. Load results go
 * back as RTB success or failure. A failed load, a close or an opened landing page destroys the
 * ad, so the next init builds a new one. showAd shows the ad and then calls initializeProviderSDK
 * with the stored activity to get the next ad ready.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderSmaato extends InterstitialProviderBase implements InterstitialAdListener {
    private Interstitial mInterstitialAd;
    /**
     * Held weakly so the provider does not keep the activity alive; it starts empty so the first
     * init builds the ad.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    /**
     * A missing Smaato interstitial class means the SDK is not on the classpath, and the result is
     * false.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.interstitial.Interstitial");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderSmaato(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * An unmapped zone falls back to the app key: getZone returns null, so the app key becomes the
     * ad space id that init parses as an int.
     */
    private String getSpaceId(String zone) {
        String spaceId = getProvider().getZone(zone);
        if (spaceId == null) {
            spaceId = getProvider().getAppKey();
        }
        return spaceId;
    }

    protected void init(Activity activity, String zone) {
        final Activity cActivity = mActivity.get();
        // Rebuilds when the activity was collected, when a different activity is passed, or when a
        // callback destroyed the ad; destroy() first releases any previous ad.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<Activity>(activity);
            destroy();

            mInterstitialAd = new Interstitial(activity);
            mInterstitialAd.setInterstitialAdListener(this);
            // Integer.parseInt throws NumberFormatException for an id that is not numeric, and
            // nothing here catches it.
            mInterstitialAd.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            mInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            // Age is checked with tryParseInt before it is parsed, while latitude and longitude
            // are parsed directly.
            if (age != null && Utilities.tryParseInt(age)) mInterstitialAd.getUserSettings().setAge(Integer.parseInt(age));
            if (lat != null) mInterstitialAd.getUserSettings().setLatitude(Double.parseDouble(lat));
            if (lon != null) mInterstitialAd.getUserSettings().setLongitude(Double.parseDouble(lon));
            // Gender is set only for exactly "male" or "female"; any other value leaves it unset.
            if (gender != null && gender.equals("male")) mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if (gender != null && gender.equals("female")) mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            if (interests != null) mInterstitialAd.getUserSettings().setSearchQuery(interests);
            if (kw != null) mInterstitialAd.getUserSettings().setKeywordList(kw);
        } else {
            // A reused ad loads for the space id of the zone asked now.
            mInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }
        // A reused ad that is already ready is not loaded again; the load is asked for only when
        // nothing is ready.
        if (!isAvailable(null)) {
            mInterstitialAd.asyncLoadNewBanner();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isInterstitialReady();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.show();

        // If the activity has been collected, the ad is shown but no re-init follows.
        Activity activity = mActivity.get();
        if (activity != null) {
            initializeProviderSDK(activity, zone);
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null)
            return;

        // Only DESTROY acts; pause and resume leave the ad as it is.
        switch (action) {
            case DESTROY:
                destroy();
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
        destroy();
    }

    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes isAvailable false, makes showAd report failure, and makes
            // the next init build a new ad.
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isRTB() {
        return true;
    }

    @Override
    public void onFailedToLoadAd() {
        // The ad is dropped before the failure is reported, and the reason is left empty.
        destroy();
        failureInitRTBProvider("");
    }

    @Override
    public void onReadyToShow() {
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {
        start();
    }

    @Override
    public void onWillClose() {
        // Both close and a landing-page click destroy the ad before reporting, so each ad object
        // is shown at most once.
        destroy();
        close();
    }

    @Override
    public void onWillOpenLandingPage() {
        destroy();
        click();
    }
}
