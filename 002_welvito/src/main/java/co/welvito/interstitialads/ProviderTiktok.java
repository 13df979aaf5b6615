/*
 * Adapts the ByteDance open ad SDK's full-screen video ad to the interstitial provider base and
 * holds at most one loaded ad at a time. init configures the SDK with the app id, logging and a
 * GDPR flag, creates the ad loader and requests the first ad through loadNext. The class is both
 * the load listener and the interaction listener: a loaded ad is stored and then reported, and
 * closing it reports close, drops it and requests the next, so ads are chained one after another.
 * stop() and the DESTROY action drop the stored ad, while RESUME calls initializeProviderSDK.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

public class ProviderTiktok extends InterstitialProviderBase implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Null until init, and while it is null loadNext reports a load failure instead of requesting
     * an ad.
     */
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd ttFullScreenVideoAd;

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderTiktok(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    protected void init(Activity activity,String zone){
        MediationContext mediationContext = interstitialAdsManager.getMediationContext();
        // The flag passed on is 1 only when GDPR applies and the user consented; it is 0
        // otherwise, including when GDPR does not apply at all.
        boolean isGDPR = mediationContext.isGDPRApplicable() && mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;
        TTAdSdk.init(activity,
                new TTAdConfig.Builder()
                        .appId(getProvider().getAppId())
                        .useTextureView(false)
                        .appName("WelviTo SDK")
                        .allowShowPageWhenScreenLock(true)
                        .debug(WelviTo.isLoggingEnabled())
                        .setGDPR(isGDPR ? 1 : 0)
                        .supportMultiProcess(false)
                        .build());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadNext();
    }

    private void loadNext(){
        if(mTTAdNative == null){
            loadFail("Non initialized");
            return;
        }
        // The app key is used as the ad slot's code id, with 640x320 as the accepted image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getProvider().getAppKey())
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public boolean isAvailable(String zone) {
        // The ad is set only by a successful load and cleared by close, stop() and DESTROY.
        return super.isAvailable(zone) && ttFullScreenVideoAd != null;
    }

    @Override
    public void showAd(String zone) {
        // The ad is shown on the mediation context's current activity, not the one given to init;
        // with no activity or no stored ad the base is told the show failed.
        Activity activity = interstitialAdsManager.getMediationContext().getActivity();
        if(activity != null && ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case DESTROY:
                ttFullScreenVideoAd = null;
                break;
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        ttFullScreenVideoAd = null;
    }

    /**
     * The numeric error code is dropped and only the message goes to loadFail.
     */
    @Override
    public void onError(int i, String s) {
        loadFail(s);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The interaction listener is attached before the ad is stored, so show, click and close
        // events on it reach this object.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        this.ttFullScreenVideoAd = ttFullScreenVideoAd;
        // Reported after the ad is stored, so availability checks made from it see the ad.
        loadSuccess();
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onAdShow() {
        start();
    }

    @Override
    public void onAdVideoBarClick() {
        click();
    }

    // Drop the shown ad and preload the next one as soon as it is closed
    @Override
    public void onAdClose() {
        // close() is reported before the ad is dropped and the next load is requested.
        close();
        ttFullScreenVideoAd = null;
        loadNext();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }

}
