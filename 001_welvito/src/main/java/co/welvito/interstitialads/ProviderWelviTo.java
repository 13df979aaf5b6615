/*
 * Serves interstitial, video and rewarded ads through the package's RTB ad classes. init passes in
 * the context's SDK key, the provider's options, location and GDPR consent, registers this object
 * as the listener and starts a load. Load results go through the base class's RTB success and
 * failure paths, which also notify the manager with the remembered activity. Show, click, close
 * and reward events go to the matching base hooks.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.ads.rtb.InterstitialAd;
import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.ads.rtb.RewardedVideoAd;
import co.welvito.ads.rtb.VideoAd;
import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import java.util.Map;

public class ProviderWelviTo extends InterstitialProviderBase implements InterstitialAdEventListener {
    /**
     * Null before init and after stop; showAd then reports a show failure.
     */
    InterstitialAd mInterstitialAd;

    protected static boolean isProviderInstalled() {
        return true;
    }

    /**
     * Stays 0 until a load succeeds; each successful load overwrites it with the id that load
     * reported.
     */
    private int rtbProviderId = 0;

    protected ProviderWelviTo(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }


    /**
     * The ad type picks the class: "reward" gives RewardedVideoAd, "video" gives VideoAd, and any
     * other type, e.g. "interstitial", gives a plain InterstitialAd that also receives the type
     * string.
     */
    @Override
    protected void init(final Activity activity, final String zone) {
        // Initialize & Load Interstitial Sdk here.
        if (getAdType().equals("reward")) {

            mInterstitialAd = new RewardedVideoAd(activity, interstitialAdsManager.getWelviToContext().getSdkKey(), getProvider().getOptions());
        } else if (getAdType().equals("video")) {

            mInterstitialAd = new VideoAd(activity, interstitialAdsManager.getWelviToContext().getSdkKey(), getProvider().getOptions());
        } else {

            mInterstitialAd = new InterstitialAd(activity, interstitialAdsManager.getWelviToContext().getSdkKey(), getProvider().getOptions(), getAdType());
        }

        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");
        Location location = TargetingParam.getLocation(lat, lon);
        if (location != null) {
            mInterstitialAd.setLocation(location);
        }

        // Consent is set only where GDPR applies; otherwise the ad object keeps its own setting.
        if (aContext.isGDPRApplicable()) {
            mInterstitialAd.setGdprConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }

        // The listener is registered before load is called, so the result of this load reaches
        // this object.
        mInterstitialAd.setInterstitialAdEventListener(this);
        // Start to load ads here.
        mInterstitialAd.load();
    }


    @Override
    public boolean isAvailable(String zone) {
        // Requires base state 3 and the ad object's own ready flag.
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReadyToShow();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        // Show ads.
        mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    @Override
    public void stop() {
        // Release InterstitialAd
        mInterstitialAd = null;
    }


    /**
     * Sends this provider through the RTB paths; ProviderAdColony, ProviderAdMob and
     * ProviderAirPush keep the base value false.
     */
    @Override
    public boolean isRTB() {
        return true;
    }

    @Override
    public int getRtbProviderId() {
        return rtbProviderId;
    }

    /**
     * The id is stored before successInitRTBProvider, so the manager, which receives this
     * provider, can already read it through getRtbProviderId.
     */
    @Override
    public void onAdLoadSuccess(int providerId) {
        rtbProviderId = providerId;
        // Interstitial ad loaded successfully.
        successInitRTBProvider();
    }

    @Override
    public void onAdLoadFailure(String error) {
        // Goes through loadFail, which can advance the provider chain, and then reports the RTB
        // failure to the manager.
        failureInitRTBProvider(error);
    }

    @Override
    public void onAdShow() {
        // Event - ads is display on the screen
        start();
    }

    @Override
    public void onAdShowFailed() {
        showFailed();
    }

    @Override
    public void onAdClick() {
        // Event - ads is clicked
        click();
    }

    @Override
    public void onAdClose() {
        // Event - ads is close
        close();
    }

    @Override
    public void onAdRewardComplete() {
        // Event - reward is complete on reward ads
        rewardComplete();
    }


}
