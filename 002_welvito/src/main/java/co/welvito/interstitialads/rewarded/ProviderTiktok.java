/*
 * Wraps the TTAdSdk rewarded-video SDK as an interstitial provider for the mediation manager. init
 * configures the SDK with the app id and a consent flag, creates the ad loader and starts the
 * first load. loadNext requests an ad, and this object receives the result as its own listener.
 * The loaded ad is kept in ttRewardVideoAd; showAd plays it, and the close, stop and DESTROY paths
 * clear it. Show, click, close and verified reward events are forwarded to the base class, and
 * each close triggers the next load.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

public class ProviderTiktok extends InterstitialProviderBase
        implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd ttRewardVideoAd;

    /**
     * Checks whether the SDK is on the classpath by loading its entry class by name, returning
     * false instead of throwing when the class is missing.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderTiktok(String adType, Map<String, AdProviderDTO>  provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        MediationContext mediationContext = interstitialAdsManager.getMediationContext();
        // The SDK flag is 1 only when GDPR applies and the user gave CONSENT. It is 0 when GDPR
        // does not apply, or when consent has any other value.
        boolean isGDPR = mediationContext.isGDPRApplicable() ? mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT : false;

        TTAdSdk.init(activity, new TTAdConfig.Builder()
                .appId(getProvider().getAppId())
                .useTextureView(false)
                .appName("WelviTo SDK")
                .allowShowPageWhenScreenLock(true)
                .debug(WelviTo.isLoggingEnabled())
                .setGDPR(isGDPR ? 1 : 0)
                .supportMultiProcess(false)
                .build());

        // The loader must exist before loadNext runs, because loadNext reports "Non initialized"
        // while it is null.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadNext();
    }

    private void loadNext() {
        // Reached when init has not run yet, so the failure goes to the base class instead of a
        // NullPointerException.
        if (mTTAdNative == null) {
            loadFail("Non initialized");
            return;
        }
        // The placement code id comes from the provider's app key. The result arrives on this
        // object in onRewardVideoAdLoad or onError.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getProvider().getAppKey())
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public boolean isAvailable(String zone) {
        // A loaded ad must also be held, so after a close, stop or DESTROY this stays false until
        // the next load succeeds.
        return super.isAvailable(zone) && ttRewardVideoAd != null;
    }

    @Override
    public void showAd(String zone) {
        Activity activity = interstitialAdsManager.getMediationContext().getActivity();

        // With no current activity or no loaded ad there is nothing to play, so the failure is
        // reported straight away.
        if (activity == null || ttRewardVideoAd == null) {
            showFailed();
            return;
        }

        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case DESTROY:
                // Dropping the held ad makes isAvailable false. Actions other than DESTROY and
                // RESUME do nothing.
                ttRewardVideoAd = null;
                break;
            case RESUME:
                // RESUME runs provider initialization again through the base class, with no zone.
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        // Only drops the held ad and does not cancel a load already in progress.
        ttRewardVideoAd = null;
    }

    //Rewarded
    @Override
    public void onError(int i, String s) {
        // The load error is reported with the SDK's message only; the numeric code is not passed
        // on.
        loadFail(s);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // The interaction listener is attached before the ad is stored, so this ad's show, click,
        // close and reward events reach this object.
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        this.ttRewardVideoAd = ttRewardVideoAd;
        // Reported after the ad is stored, so availability checks made from it see the ad.
        loadSuccess();
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onAdShow() {
        // The ad becoming visible is reported to the base class as the start of the show.
        start();
    }

    @Override
    public void onAdVideoBarClick() {
        click();
    }

    @Override
    public void onAdClose() {
        close();
        // The shown ad is used up. Each close starts the next load, so a new ad can be ready for
        // the following show.
        ttRewardVideoAd = null;
        loadNext();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean b, int i, String s) {
        // The reward is reported only when the network verified it (the first argument).
        if (b) {
            rewardComplete();
        }
    }

    @Override
    public void onSkippedVideo() {

    }
}
