/*
 * Wraps a single Smaato Interstitial per activity, whose ad space id comes from the zone mapping
 * or else the provider app key. init rebuilds the object with publisher id and targeting when the
 * activity changed or the previous object was destroyed; otherwise it only re-points the ad space.
 * In both cases it then starts an async load unless an ad is already ready. Ready and failed loads
 * go through the base class's RTB success and failure path. A close, a click-through or a failed
 * load each destroy the object, so a later init builds a fresh one, and showAd triggers that
 * re-initialisation right after showing.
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
import com.smaato.soma.video.Video;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderSmaato extends InterstitialProviderBase implements InterstitialAdListener {
    /**
     * Null before init and after destroy; each method that uses it checks for null first or has
     * just created it.
     */
    private Interstitial mInterstitialAd;
    private Video mVideoAd;
    /**
     * Weak, so a finished activity is not kept alive; it starts empty, so the first init always
     * takes the rebuild branch.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);


    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.interstitial.Interstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    ProviderSmaato(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }


    private String getSpaceId(String zone) {
        String spaceId = getProvider().getZone(zone);
        if (spaceId == null) {
            spaceId = getProvider().getAppKey();
        }
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {

        Activity cActivity = mActivity.get();
        // Rebuilds on the first call, when the held activity was collected, when a different
        // activity is passed, or after a callback or stop destroyed the ad.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            // The old ad is destroyed before its replacement is made, so at most one Interstitial
            // is held.
            destroy();

            mInterstitialAd = new Interstitial(activity);
            mInterstitialAd.setInterstitialAdListener(this);

            // Integer.parseInt throws NumberFormatException for a non-numeric app id or space id,
            // for example "12345" parses but "abc" throws; nothing here catches it.
            mInterstitialAd.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            mInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            if (age != null && Utilities.tryParseInt(age)) {
                mInterstitialAd.getUserSettings().setAge(Integer.parseInt(age));
            }

            // Unlike age, latitude and longitude are parsed without a tryParse guard, so a
            // non-numeric value throws here.
            if (lat != null) {
                mInterstitialAd.getUserSettings().setLatitude(Double.parseDouble(lat));
            }

            if (lon != null) {
                mInterstitialAd.getUserSettings().setLongitude(Double.parseDouble(lon));
            }

            // Matching is case-sensitive: only exactly "male" or "female" sets a gender, and any
            // other value leaves it unset.
            if (gender != null && gender.equals("male")) {
                mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            } else if (gender != null && gender.equals("female")) {
                mInterstitialAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            }

            if (interests != null) {
                mInterstitialAd.getUserSettings().setSearchQuery(interests);
            }

            if (kw != null) {
                mInterstitialAd.getUserSettings().setKeywordList(kw);
            }

        } else {
            // A reused ad loads for the space id of the zone asked now.
            mInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }

        // An ad that is already ready is kept rather than replaced; the null zone means only the
        // base check and the SDK ready flag decide.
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

        // Re-runs initialisation with the remembered activity so the next ad starts loading; if
        // that activity was collected, no reload starts here.
        Activity activity = mActivity.get();
        if (activity != null) {
            initializeProviderSDK(activity, zone);
        }

    }




    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null) {
            return;
        }

        // Only DESTROY is handled; other actions are ignored.
        switch (action) {
            case DESTROY:
                destroy();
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
            mInterstitialAd = null;
        }

    }


    @Override
    public boolean isRTB () {
        return true;
    }


    @Override
    public void onWillOpenLandingPage() {
        // Destroying on click-through and on close means the next init builds a new Interstitial
        // rather than reusing the shown one.
        destroy();
        click();
    }

    @Override
    public void onFailedToLoadAd() {
        destroy();
        failureInitRTBProvider("");
    }


    @Override
    public void onWillShow() {
        start();
    }


    @Override
    public void onWillClose() {
        destroy();
        close();
    }

    @Override
    public void onReadyToShow() {
        // Readiness is reported through the RTB success path instead of loadSuccess.
        successInitRTBProvider();
    }
}
