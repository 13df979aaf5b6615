/*
 * Wraps Smaato's rewarded video behind the shared interstitial provider base. init builds or
 * reuses one RewardedVideo per activity, applies the ids and targeting, and starts an async load.
 * Smaato's callbacks become the base's RTB success or failure, start, reward, click and close
 * events. Click, close, load failure, stop and DESTROY all drop the ad, so isAvailable turns false
 * and the next init builds a fresh one.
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

public class ProviderSmaato extends InterstitialProviderBase implements RewardedVideoListener {

    /**
     * The single ad object; null before the first init and after any destroy, and showAd,
     * isAvailable and updateProviderSDK each test it.
     */
    private RewardedVideo rewardedVideo;

    /**
     * Held weakly so this wrapper doesn't keep the activity alive; it starts empty, so the first
     * init always builds.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public ProviderSmaato(final String adType, final Map<String, AdProviderDTO> provider, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * Looks the SDK class up by name and returns false instead of throwing when it is not on the
     * classpath.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.video.RewardedVideo");
            return true;
        }catch (ClassNotFoundException e){
            return false;
        }
    }

    /**
     * With no ad this fails at once; otherwise it shows and then calls initializeProviderSDK with
     * the same zone, but only while the remembered activity has not been collected.
     */
    @Override
    public void showAd(String zone) {
        if(rewardedVideo == null){
            showFailed();
            return;
        }
        rewardedVideo.show();
        Activity activity=mActivity.get();
        if(activity!=null)
            initializeProviderSDK(activity,zone);
    }

    @Override
    public boolean isRTB() {
        return true;
    }

    /**
     * Only DESTROY has an effect; other actions, and any action when no ad exists, are ignored.
     */
    @Override
    public void updateProviderSDK(final ProviderUpdateAction action, final Activity activity) {
        if(rewardedVideo==null)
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
     * Only releases the reference; nothing is called on the SDK object.
     */
    private void destroy(){
        if(rewardedVideo!=null){
            rewardedVideo = null;
        }
    }

    /**
     * Prefers the zone's own space id; a zone with no entry loads with the app key as its ad space
     * id.
     */
    private String getSpaceId(String zone){
        String spaceId=getProvider().getZone(zone);
        if(spaceId==null)
            spaceId=getProvider().getAppKey();
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity=mActivity.get();
        // Builds the ad only for a new or collected activity or after a destroy. Otherwise the
        // existing object and its settings are reused, but for the zone's space id.
        if (cActivity==null || !cActivity.equals(activity) || rewardedVideo==null) {
            mActivity = new WeakReference<Activity>(activity);
            destroy();

            rewardedVideo=new RewardedVideo(activity);
            rewardedVideo.setRewardedVideoListener(this);

            // Integer.parseInt throws NumberFormatException on a non-numeric id, ending init after
            // the ad is built but before its ids and targeting are set.
            rewardedVideo.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));

            WelviToContext aContext=interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");
            // Age is set only when it parses as an int; latitude and longitude must parse as
            // doubles. Absent parameters are simply not set.
            if(age!=null && Utilities.tryParseInt(age))
                rewardedVideo.getUserSettings().setAge(Integer.parseInt(age));
            if(lat!=null)
                rewardedVideo.getUserSettings().setLatitude(Double.parseDouble(lat));
            if(lon!=null)
                rewardedVideo.getUserSettings().setLongitude(Double.parseDouble(lon));
            if(gender!=null && gender.equals("male"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else
            if(gender!=null && gender.equals("female"))
                rewardedVideo.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            if(interests!=null)
                rewardedVideo.getUserSettings().setSearchQuery(interests);
            if(kw!=null)
                rewardedVideo.getUserSettings().setKeywordList(kw);
        } else {
            // A reused ad loads for the space id of the zone asked now.
            rewardedVideo.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }

        // The ad exists by now, so this reduces to the base's availability for a null zone, and an
        // ad already reported ready is not reloaded.
        if(!isAvailable(null))
            rewardedVideo.asyncLoadNewBanner();
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && rewardedVideo!=null;
    }

    /**************************** com.smaato.soma.video.RewardedVideoListener ****************************/

    @Override
    public void onRewardedVideoStarted() {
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

    /**
     * Finishing the video is what grants the reward; the quartile callbacks report nothing.
     */
    public void onRewardedVideoCompleted(){
        rewardComplete();
    }

    @Override
    public void onReadyToShow() {
        // Readiness counts as RTB success, matching isRTB returning true.
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {

    }

    @Override
    public void onWillOpenLandingPage() {
        // The ad is dropped before the click is reported, so the base already sees it as
        // unavailable.
        destroy();
        click();
    }

    @Override
    public void onWillClose() {
        // Dropping first means no ad remains when close reaches the base, and the next init builds
        // a new one.
        destroy();
        close();
    }

    @Override
    public void onFailedToLoadAd() {
        // Failure goes out with an empty message because the callback carries no reason.
        destroy();
        failureInitRTBProvider("");
    }
}
