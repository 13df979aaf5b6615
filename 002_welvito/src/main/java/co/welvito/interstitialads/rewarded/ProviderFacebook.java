/*
 * Serves Facebook Audience Network rewarded video for the rewarded type and acts as the ad's
 * listener. init destroys any earlier ad, builds a new RewardedVideoAd and loads it. The callbacks
 * map to loadSuccess, loadFail, click, start, close and rewardComplete on the base class. On
 * RESUME, updateProviderSDK reloads only when no ad is loaded, and on DESTROY it releases the ad.
 * stop both releases and drops the ad.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

/**
 * REWARDED_VIDEO Facebook
 */
public class ProviderFacebook extends InterstitialProviderBase implements RewardedVideoAdListener {

    /**
     * Looks up the rewarded video class by name, so the provider can be skipped when the SDK is
     * absent.
     */
    static boolean isProviderInstalled(){
        try {
            Class.forName("com.facebook.ads.RewardedVideoAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private RewardedVideoAd rewardedVideoAd;

    public ProviderFacebook(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public boolean isAvailable(String zone){
        // Needs the base checks plus an ad that reports itself loaded.
        return super.isAvailable(zone)
                && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void showAd(String zone) {
        if(rewardedVideoAd != null)
            rewardedVideoAd.show();
        else
            showFailed();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before any init there is no ad, so every action is ignored.
        if(rewardedVideoAd == null)
            return;
        switch (action) {
            case RESUME:
                // A loaded ad is kept; any other is replaced by a new one on the resumed activity.
                if(!rewardedVideoAd.isAdLoaded())
                    initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                // Unlike stop, DESTROY keeps the reference after releasing the ad.
                rewardedVideoAd.destroy();
                break;
        }
    }

    @Override
    public void stop() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    protected void init(Activity activity, String zone) {
        // Registers three fixed device ids with AdSettings as test devices on every init.
        AdSettings.addTestDevice("56c29dbc09169a18417a80f79a6c4d88");
        AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
        AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");

        // Each init destroys any earlier ad, then creates and loads a new one. The provider's app
        // key is used as the placement id.
        if(rewardedVideoAd != null)
            rewardedVideoAd.destroy();
        // The activity is passed straight to the ad; no reference to it is kept in this class.
        rewardedVideoAd = new RewardedVideoAd(activity, getProvider().getAppKey());
        rewardedVideoAd.setAdListener(this);
        rewardedVideoAd.loadAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Video completion is what grants the reward.
        rewardComplete();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Every onError is reported as a load failure, with the SDK's message as the reason.
        loadFail(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        click();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The logged impression is what reports start.
        start();
    }

    @Override
    public void onRewardedVideoClosed() {
        close();
    }
}
