/*
 * Adapts TapSense interstitials by keeping one TapSenseInterstitial per activity. It is built with
 * a keyword map of birthday, location and gender, and with an ad unit from the zone mapping or
 * else the app id. init rebuilds it when the activity changes or the previous object was
 * destroyed, then requests an ad unless one is already ready. Load outcomes go through the base
 * class's RTB success and failure path. A failed load or a dismissal destroys the object, so the
 * next init creates a new one, and the video callbacks only mark the ad type and log.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.logger.AdsATALog;

import com.tapsense.android.publisher.TSErrorCode;
import com.tapsense.android.publisher.TSKeywordMap;
import com.tapsense.android.publisher.TapSenseInterstitial;
import com.tapsense.android.publisher.TapSenseInterstitialListener;
import com.tapsense.android.publisher.TapSenseVideoListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public class ProviderTapSense extends InterstitialProviderBase implements TapSenseInterstitialListener, TapSenseVideoListener {

    /**
     * Null before init and after destroy; showAd, isAvailable and updateProviderSDK check for null
     * before using it.
     */
    private TapSenseInterstitial mInterstitialAd;
    /**
     * Weak, so a finished activity is not kept alive; it starts empty, so the first init always
     * builds the ad.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);


    static boolean isProviderInstalled() {
        try {
            Class.forName("com.tapsense.android.publisher.TapSenseAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    ProviderTapSense(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }


    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }


    @Override
    public void showAd(String zone) {
        // Shows without checking readiness; only a missing object is reported as showFailed.
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        } else {
            showFailed();
        }
    }


    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    protected void init(Activity activity, String zone) {

        Activity cActivity = mActivity.get();
        // Rebuilds on the first call, when the held activity was collected, when a different
        // activity is passed, or after destroy cleared the ad.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            destroy();
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();

            String bd = aContext.getTargetingParam("birthday");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            TSKeywordMap.Builder keywordMapBuilder = new TSKeywordMap.Builder();

            // When a helper returns null, that field is left out of the keyword map.
            Date bdDate = TargetingParam.birthdayToDate(bd);
            if (bdDate != null) {
                keywordMapBuilder.setBirthday(bdDate);
            }

            Location location = TargetingParam.getLocation(lat, lon);
            if (location != null) {
                keywordMapBuilder.setLocation(location);
            }

            // Gender matching is case-sensitive; only exactly "male" or "female" is set.
            if (gender != null && gender.equals("male")) {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.MALE);
            } else if (gender != null && gender.equals("female")) {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.FEMALE);
            }

            // A zone with no mapping uses the provider app id as its ad unit id.
            String adUnitID = getProvider().getZone(zone);
            if (adUnitID == null) {
                adUnitID = getProvider().getAppId();
            }

            mInterstitialAd = new TapSenseInterstitial(activity, adUnitID, keywordMapBuilder.build());
            mInterstitialAd.setListener(this);
            mInterstitialAd.setVideoListener(this);
        }

        // An ad that is already ready is kept; otherwise, on a reused object too, a new request is
        // made.
        if (!isAvailable(null)) {
            mInterstitialAd.requestAd();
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


    @Override
    public boolean isRTB () {
        return true;
    }


    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

    }

    /**
     * TapSenseInterstitialListener
     */
    @Override
    public void onInterstitialLoaded(final TapSenseInterstitial ad) {
        successInitRTBProvider();
    }

    @Override
    public void onInterstitialFailedToLoad(TapSenseInterstitial ad, final TSErrorCode error) {
        // The object is destroyed before failure is reported, so the next init builds a new one
        // instead of re-requesting on it.
        destroy();
        failureInitRTBProvider(error.toString());
    }

    @Override
    public void onInterstitialShown(TapSenseInterstitial ad) {
        start();
    }

    @Override
    public void onInterstitialDismissed(TapSenseInterstitial ad) {
        // Destroying on dismissal means a shown ad is never reused.
        destroy();
        close();
    }



    /**
     * TapSenseVideoListener
     */
    @Override
    public void onInterstitialCompletedVideo(TapSenseInterstitial ad) {
        // mAdType becomes "video" only once a video completes or is skipped, so until then it
        // keeps its earlier value.
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD COMPLETED VIDEO.");
    }

    @Override
    public void onInterstitialSkippedVideo(TapSenseInterstitial ad) {
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD SKIPPED VIDEO.");
    }

}
