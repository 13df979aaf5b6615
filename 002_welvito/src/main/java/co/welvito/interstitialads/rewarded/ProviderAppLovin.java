/*
 * Serves AppLovin incentivized interstitials for the rewarded video type and acts as the ad's own
 * load, reward, playback and display listener. init sets up the SDK and creates the ad when the
 * activity has changed or no ad exists, then preloads with this class as the load listener. showAd
 * passes this class for the reward, playback and display roles, so the end of playback and hiding
 * arrive here as rewardComplete and close. The reward validation callbacks are empty, so the
 * reward depends only on full playback.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * REWARDED_VIDEO AppLovin
 */
public final class ProviderAppLovin extends InterstitialProviderBase
        implements AppLovinAdLoadListener, AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener{

    /**
     * Looks up the SDK class by name, so the provider can be skipped when AppLovin is not on the
     * classpath.
     */
    static boolean isProviderInstalled(){
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Held weakly; showAd needs this activity, and a cleared reference makes init rebuild.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private AppLovinIncentivizedInterstitial mInterstitialAd;

    public ProviderAppLovin(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // Rebuilds on a new or collected activity or after stop; otherwise the existing ad is
        // reused.
        if(cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<Activity>(activity);
            // checkKey from the plain interstitial provider runs before initializeSdk on each
            // rebuild.
            co.welvito.interstitialads.ProviderAppLovin.checkKey(activity);
            AppLovinSdk.initializeSdk(activity);
            // Mute is taken from the shared context only when the ad is rebuilt.
            AppLovinSdk.getInstance(activity.getApplicationContext()).getSettings()
                    .setMuted(interstitialAdsManager.getWelviToContext().isMute());
            mInterstitialAd = AppLovinIncentivizedInterstitial.create(activity);
        }
        // preload is skipped while an ad is ready; adReceived or failedToReceiveAd reports the
        // result.
        if(!isAvailable(null))
            mInterstitialAd.preload(this);
    }

    @Override
    public boolean isAvailable(String zone){
        // Needs the base checks plus an ad that reports itself ready to display.
        return super.isAvailable(zone)
                && mInterstitialAd != null && mInterstitialAd.isAdReadyToDisplay();
    }

    @Override
    public void showAd(String zone) {
        if(mInterstitialAd == null) {
            showFailed();
            return;
        }
        // The ad is shown on the activity saved by init; if that activity has been collected, the
        // show fails.
        Activity activity = mActivity.get();
        if(activity != null) {
            mInterstitialAd.show(activity, this, this, this);
        }else
            showFailed();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before any init there is no ad, so every action is ignored; only RESUME reruns init.
        if(mInterstitialAd == null)
            return;
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        // Only the reference is dropped; with it null, isAvailable is false and the next init
        // creates a new ad.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        // Does nothing before init or after stop.
        if(mInterstitialAd != null)
            mInterstitialAd.dismiss();
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        loadSuccess();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The numeric error code is passed on as its decimal string.
        loadFail(String.valueOf(errorCode));
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        start();
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Only a fully watched video grants the reward; a partial view gets no reward call, though
        // adHidden still reports close.
        if(fullyWatched)
            rewardComplete();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Hiding the ad is what reports close.
        close();
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }
}
