/*
 * Turns the StartApp interstitial provider into a rewarded video one. After the parent's init,
 * onAfterInit loads in rewarded video mode with this class as the load and video listener. showAd
 * shows the ad for the zone's mapped value and then starts loading the next rewarded video.
 * onReceiveAd reports loadSuccess and onVideoCompleted reports rewardComplete.
 */
package co.welvito.interstitialads.rewarded;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;

/**
 * REWARDED_VIDEO StartApp
 */
public final class ProviderStartApp extends co.welvito.interstitialads.ProviderStartApp implements VideoListener {

    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderStartApp.isProviderInstalled();
    }

    public ProviderStartApp(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void onAfterInit(AdPreferences adPreferences) {
        // This class receives the load result, which reaches onReceiveAd.
        mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, this);
        // The video listener delivers onVideoCompleted, the only reward signal here.
        mInterstitialAd.setVideoListener(this);
    }

    @Override
    public void showAd(String zone) {
        if(mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.showAd(getProvider().getZone(zone), this);
        // The next video loads right after show, without the targeting preferences used by the
        // first load.
        mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,  this);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        loadSuccess();
    }

    @Override
    public void onVideoCompleted() {
        rewardComplete();
    }
}
