/*
 * Runs TapSense interstitials through one TapSenseInterstitial per activity. init rebuilds it when
 * the activity changed or the ad was destroyed, passing a keyword map of birthday, location and
 * gender from the context, and requests an ad when none is ready. The class listens for both
 * interstitial and video events. A failed load or a dismissal destroys the ad, so the next init
 * builds a new one. Loads report as RTB success or failure, and the video callbacks mark the ad
 * type as video.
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
    private TapSenseInterstitial mInterstitialAd;
    /**
     * Held weakly; it starts empty so the first init builds the ad.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.tapsense.android.publisher.TapSenseAds");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderTapSense(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * Reports API level 9 as the lowest this provider supports.
     */
    public int getMinAndroidApiVer() {
        return 9;
    }

    @Override
    public void showAd(String zone) {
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
        final Activity cActivity = mActivity.get();
        // Rebuilds when the activity was collected, when a different activity is passed, or when
        // the ad was destroyed; the old ad is released first.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<Activity>(activity);
            destroy();

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String bd = aContext.getTargetingParam("birthday");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            TSKeywordMap.Builder keywordMapBuilder = new TSKeywordMap.Builder();
            // A birthday or location helper that returns null leaves that key out of the map.
            Date bdDate = TargetingParam.birthdayToDate(bd);
            if (bdDate != null) keywordMapBuilder.setBirthday(bdDate);
            Location location = TargetingParam.getLocation(lat, lon);
            if (location != null) keywordMapBuilder.setLocation(location);
            if (gender != null && gender.equals("male")) keywordMapBuilder.setGender(TSKeywordMap.Gender.MALE);
            else if (gender != null && gender.equals("female")) keywordMapBuilder.setGender(TSKeywordMap.Gender.FEMALE);

            // An unmapped zone uses the app id as the ad unit.
            String adUnitID = getProvider().getZone(zone);
            if (adUnitID == null) adUnitID = getProvider().getAppId();
            mInterstitialAd = new TapSenseInterstitial(activity, adUnitID, keywordMapBuilder.build());
            mInterstitialAd.setListener(this);
            mInterstitialAd.setVideoListener(this);
        }
        // Requests only when nothing is ready, so a reused ready ad is not requested twice.
        if (!isAvailable(null)) {
            mInterstitialAd.requestAd();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null)
            return;

        // Only DESTROY acts on the ad.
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

    @Override
    public boolean isRTB() {
        return true;
    }

    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes the next init build a new ad and makes showAd report
            // failure meanwhile.
            mInterstitialAd = null;
        }
    }

    @Override
    public void onInterstitialLoaded(TapSenseInterstitial interstitial) {
        successInitRTBProvider();
    }

    @Override
    public void onInterstitialFailedToLoad(TapSenseInterstitial interstitial, TSErrorCode err) {
        // The ad is dropped before reporting, and the error code text becomes the failure reason.
        destroy();
        failureInitRTBProvider(err.toString());
    }

    @Override
    public void onInterstitialShown(TapSenseInterstitial interstitial) {
        start();
    }

    @Override
    public void onInterstitialDismissed(TapSenseInterstitial interstitial) {
        destroy();
        close();
    }

    @Override
    public void onInterstitialCompletedVideo(TapSenseInterstitial interstitial) {
        // The type is known only from video playback, so these callbacks set it.
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD COMPLETED VIDEO.");
    }

    @Override
    public void onInterstitialSkippedVideo(TapSenseInterstitial interstitial) {
        mAdType = "video";
        AdsATALog.i("#PROVIDER =TAPSENSE=(Interstitial) AD SKIPPED VIDEO.");
    }
}
