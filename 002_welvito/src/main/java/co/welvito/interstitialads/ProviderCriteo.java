/*
 * Adapts the Criteo interstitial SDK to the interstitial provider base. init registers the
 * interstitial ad unit, plus a banner unit when the mediation context has banner settings for this
 * provider, then initializes Criteo and creates and loads one CriteoInterstitial. The class is its
 * own Criteo listener, so SDK events go straight to the base's loadSuccess, loadFail, start, click
 * and close. isAvailable and showAd both use the interstitial field, which stop() clears, and a
 * RESUME action reaches initializeProviderSDK only while that field is set.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.app.Application;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProviderCriteo extends InterstitialProviderBase implements CriteoInterstitialAdListener {

    /**
     * Set by init and cleared by stop(); isAvailable checks it for null before asking the SDK
     * whether an ad is loaded.
     */
    private CriteoInterstitial interstitial;
    private InterstitialAdUnit interstitialAdUnit;

    /**
     * Detects the SDK by loading its interstitial class by name; a ClassNotFoundException means it
     * is not on the classpath.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.criteo.publisher.CriteoInterstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderCriteo(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        MediationContext mediationContext = interstitialAdsManager.getMediationContext();
        // Holds every ad-type configuration for this provider's name, keyed by ad type, as the
        // "banner" lookup below relies on.
        Map<String, AdProviderDTO> provider = mediationContext.getProvider(getProvider().getProviderName());

        List<AdUnit> adUnits = new ArrayList<>();
        // The provider's app key serves as the interstitial ad unit id.
        interstitialAdUnit = new InterstitialAdUnit(getProvider().getAppKey());
        adUnits.add(interstitialAdUnit);

        // The banner ad unit is registered too so that Criteo is initialized once for both formats
        AdProviderDTO pDTO = provider.get("banner");
        if (pDTO != null) {
            // The banner unit uses the banner configuration's own app key and is registered at
            // 320x50.
            BannerAdUnit bannerAdUnit = new BannerAdUnit(pDTO.getAppKey(), new AdSize(320, 50));
            adUnits.add(bannerAdUnit);
        }

        // Any Throwable from initialization is swallowed, so the interstitial below is still
        // created and asked to load.
        try {
            new Criteo.Builder(
                    (Application) activity.getApplicationContext(),
                    getProvider().getAppId()
            )
                    .adUnits(adUnits)
                    .init();
        } catch (Throwable ignore) {
        }

        // Created after initialization, and the result of loadAd arrives later through
        // onAdReceived or onAdFailedToReceive.
        interstitial = new CriteoInterstitial(activity, interstitialAdUnit);
        interstitial.setCriteoInterstitialAdListener(this);
        interstitial.loadAd();
    }

    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && interstitial != null && interstitial.isAdLoaded();
    }

    public void showAd(String zone) {
        // Only an ad the SDK reports as loaded is shown; otherwise the base is told at once that
        // the show failed.
        if (interstitial.isAdLoaded()) {
            interstitial.show();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before init or after stop() there is nothing to resume.
        if (interstitial == null) {
            return;
        }

        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        interstitial = null;
    }

    /**
     * Criteo callbacks map one to one onto the base's lifecycle calls: received to loadSuccess,
     * failure to loadFail with the error code text, opened to start, clicked to click and closed
     * to close; leaving the app is ignored.
     */
    @Override

    public void onAdReceived() {
        loadSuccess();
    }

    public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
        loadFail(criteoErrorCode.toString());
    }

    public void onAdLeftApplication() {

    }

    public void onAdClicked() {
        click();
    }

    public void onAdOpened() {
        start();
    }

    public void onAdClosed() {
        close();
    }

}
