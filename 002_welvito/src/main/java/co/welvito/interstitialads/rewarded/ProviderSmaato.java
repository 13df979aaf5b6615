/*
 * Serves Smaato rewarded video as a real-time bidding provider, so load results go to
 * successInitRTBProvider and failureInitRTBProvider instead of loadSuccess and loadFail. When the
 * activity has changed or the ad was cleared, init builds a RewardedVideo with publisher and ad
 * space ids and optional user targeting. Otherwise it only updates the ad space id. It then starts
 * an async load unless isAvailable is true. Landing page, close and load failure each clear the ad
 * through destroy, so the next init builds a new one; showAd also calls init again right after
 * show.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.common.Utilities;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * REWARDED_VIDEO Smaato
 */
public class ProviderSmaato extends InterstitialProviderBase implements RewardedVideoListener {

    /**
     * Looks up the rewarded video class by name, so the provider can be skipped when the SDK is
     * absent.
     */
    static boolean isProviderInstalled(){
        try {
            Class.forName("com.smaato.soma.video.RewardedVideo");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Held weakly; showAd uses it to rerun init, and a cleared reference makes init rebuild.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private RewardedVideo rewardedVideo;

    public ProviderSmaato(String adType,  Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public void showAd(String zone) {
        if(rewardedVideo == null) {
            showFailed();
            return;
        }
        // After showing, init reruns for the same zone. It rebuilds only if the activity changed
        // or the ad was cleared.
        rewardedVideo.show();
        Activity activity = mActivity.get();
        // When the activity has been collected, no new load is started after the show.
        if(activity != null)
            initializeProviderSDK(activity, zone);
    }

    @Override
    public boolean isRTB() {
        // Marks the provider as real-time bidding; its load results use the RTB callbacks below.
        return true;
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only DESTROY acts, and only when an ad exists.
        if(rewardedVideo == null)
            return;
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

    /**
     * Clearing the reference is what makes isAvailable false and makes init rebuild.
     */
    private void destroy() {
        if(rewardedVideo != null) {
            rewardedVideo = null;
        }
    }

    /**
     * The space id comes from the zone mapping when there is one, else from the app key; a zone
     * with no entry falls back to the app key.
     */
    private String getSpaceId(String zone) {
        String spaceId = getProvider().getZone(zone);
        if(spaceId == null)
            spaceId = getProvider().getAppKey();
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        if(cActivity == null || !cActivity.equals(activity) || rewardedVideo == null) {
            mActivity = new WeakReference<Activity>(activity);
            destroy();
            rewardedVideo = new RewardedVideo(activity);
            rewardedVideo.setRewardedVideoListener(this);

            // Both ids must be numeric strings; Integer.parseInt throws NumberFormatException
            // otherwise.
            rewardedVideo.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            // Each targeting value is optional. An age that is not an int is left unset;
            // latitude and longitude must parse as numbers, or the parse call throws.
            if(age != null && Utilities.tryParseInt(age))
                rewardedVideo.getUserSettings().setAge(Integer.parseInt(age));
            if(lat != null)
                rewardedVideo.getUserSettings().setLatitude(Double.parseDouble(lat));
            if(lon != null)
                rewardedVideo.getUserSettings().setLongitude(Double.parseDouble(lon));
            if(gender != null && gender.equals("male"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else if(gender != null && gender.equals("female"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            if(interests != null)
                rewardedVideo.getUserSettings().setSearchQuery(interests);
            if(kw != null)
                rewardedVideo.getUserSettings().setKeywordList(kw);
        } else {
            // A reused ad loads for the space id of the zone asked now.
            rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }
        // rewardedVideo is set by this point in both branches, so whether to load depends only on
        // the base class's isAvailable check.
        if(!isAvailable(null))
            rewardedVideo.asyncLoadNewBanner();
    }

    @Override
    public boolean isAvailable(String zone){
        // Readiness here means the base check passes and an ad object exists.
        return super.isAvailable(zone) && rewardedVideo != null;
    }

    @Override
    public void onRewardedVideoStarted() {
        // Playback start is reported as start.
        start();
    }

    @Override
    public void onFirstQuartileCompleted() {

    }

    @Override
    public void onSecondQuartileCompleted() {

    }

    @Override
    public void onThirdQuartileCompleted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Video completion is what grants the reward.
        rewardComplete();
    }

    @Override
    public void onReadyToShow() {
        // Readiness to show is reported as a successful RTB load.
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {

    }

    @Override
    public void onWillOpenLandingPage() {
        // Opening the landing page clears the ad and counts as a click.
        destroy();
        click();
    }

    @Override
    public void onWillClose() {
        // Closing clears the ad before reporting close, so the next init builds a fresh one.
        destroy();
        close();
    }

    @Override
    public void onFailedToLoadAd() {
        // A failed load clears the ad and reports an RTB failure with an empty reason.
        destroy();
        failureInitRTBProvider("");
    }
}
