/*
 * Adapts an in-house InterstitialAd to the interstitial provider base. init creates the ad with
 * this object as its event listener. Each listener callback then forwards to the matching base
 * method: loadSuccess, loadFail, start, showFailed, click, close or rewardComplete. isAvailable
 * needs both the base check and the ad's own ready flag. After stop drops the ad, isAvailable
 * returns false and showAd reports a show failure.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.inhouse.InterstitialAd;

import java.util.Map;

/**
 * In-house cross-promotion provider. The ad comes from the cached in-house settings, and all
 * results come back through the listener methods below.
 */
public class ProviderInHouse extends InterstitialProviderBase implements InterstitialAdEventListener {
    /**
     * Null before init and after stop.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Returns true without looking up any class, unlike providers that check for an external SDK.
     */
    protected static boolean isProviderInstalled() {
        return true;
    }

    protected ProviderInHouse(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        // The ad parses its settings and starts its downloads as it is created.
        mInterstitialAd = new InterstitialAd(activity, getAdType(), this);
        // Consent is false only for NOT_CONSENT.
        mInterstitialAd.setGdprConsent(interstitialAdsManager.getWelviToContext().getGdprUserConsent() != GDPRUserConsent.NOT_CONSENT);
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReadyToShow();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.showAd();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only RESUME is forwarded. Every other action is ignored.
        if (mInterstitialAd != null && action == ProviderUpdateAction.RESUME) {
            mInterstitialAd.resume(activity);
        }
    }

    @Override
    public void stop() {
        mInterstitialAd = null;
    }

    @Override
    public void onAdLoadSuccess(int providerId) {
        // Every downloaded file reports success; the ad counts as loaded once.
        if (initializationState != 3) {
            loadSuccess();
        }
    }

    @Override
    public void onAdLoadFailure(String error) {
        // Each failure is passed on unfiltered, unlike success.
        loadFail(error);
    }

    @Override
    public void onAdShow() {
        // The ad's first-show report becomes the provider's start event.
        start();
    }

    @Override
    public void onAdShowFailed() {
        showFailed();
    }

    @Override
    public void onAdClick() {
        click();
    }

    @Override
    public void onAdClose() {
        close();
    }

    @Override
    public void onAdRewardComplete() {
        rewardComplete();
    }
}
