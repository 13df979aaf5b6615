/*
 * Serves Ogury Presage opt-in video for the rewarded type. Each init starts Presage with the app
 * id, builds a new video with the app key as its ad config and loads it, with this class as the
 * callback; RESUME repeats the same steps. onAdLoaded, onAdNotLoaded, onAdDisplayed, onAdClosed
 * and onAdRewarded feed the base class. isFirstInit limits how often onAdNotAvailable reports a
 * failure.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import java.util.Map;

/**
 * REWARDED_VIDEO io presage
 */
public class ProviderOgury extends InterstitialProviderBase implements PresageOptinVideoCallback {

    static boolean isProviderInstalled(){
        try {
            Class.forName("io.presage.interstitial.optinvideo.PresageOptinVideo");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    PresageOptinVideo video;
    /**
     * Cleared by the first onAdNotAvailable or by any onAdNotLoaded; onAdNotAvailable reports a
     * load failure only while it is still set.
     */
    boolean isFirstInit = true;

    public ProviderOgury(String adType,  Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Presage.getInstance().start(getProvider().getAppId(), activity);
        // A new video replaces any earlier one on every init, with no check for an ad that is
        // already loaded.
        video = new PresageOptinVideo(activity, new AdConfig(getProvider().getAppKey()));
        video.setOptinVideoCallback(this);
        video.load();
    }

    @Override
    public void showAd(String zone) {
        if(video == null) {
            showFailed();
            return;
        }
        video.show();
    }

    @Override
    public boolean isAvailable(String zone){
        // Needs the base checks plus a video that reports itself loaded.
        return super.isAvailable(zone) && video != null && video.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                // DESTROY and stop only drop the reference, so isAvailable turns false and showAd
                // fails until the next init.
                video = null;
                break;
        }
    }

    @Override
    public void stop() {
        video = null;
    }

    @Override
    public void onAdRewarded(RewardItem rewardItem) {
        rewardComplete();
    }

    @Override
    public void onAdAvailable() {

    }

    @Override
    public void onAdNotAvailable() {
        // For example, a first onAdNotAvailable reports a failure, and any later one is ignored;
        // so is one that follows onAdNotLoaded.
        if(isFirstInit) {
            isFirstInit = false;
            loadFail("");
        }
    }

    @Override
    public void onAdLoaded() {
        loadSuccess();
    }

    @Override
    public void onAdNotLoaded() {
        isFirstInit = false;
        // Load failures carry an empty reason.
        loadFail("");
    }

    @Override
    public void onAdDisplayed() {
        start();
    }

    @Override
    public void onAdClosed() {
        close();
    }

    @Override
    public void onAdError(int error) {
        // Errors are reported as a failed show, not as a failed load.
        showFailed();
    }
}
