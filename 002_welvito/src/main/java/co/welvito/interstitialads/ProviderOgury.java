/*
 * Wraps the Presage SDK interstitial as one provider. Each init starts the SDK with the app id,
 * creates a new interstitial on the given activity and loads it, whatever object existed before.
 * Callbacks go to the base class. The first not-available notice and every not-loaded notice
 * report a load failure with an empty message.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.Map;

public class ProviderOgury extends InterstitialProviderBase implements PresageInterstitialCallback {

    PresageInterstitial interstitial;
    /**
     * True until the first not-available or not-loaded callback, so only the first not-available
     * callback reports a failure.
     */
    boolean isFirstInit = true;


    protected static boolean isProviderInstalled() {
        try {
            Class.forName("io.presage.interstitial.PresageInterstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderOgury(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        // Starts the SDK on every init, including each RESUME.
        Presage.getInstance().start(getProvider().getAppId(), activity);
        interstitial = new PresageInterstitial(activity);
        interstitial.setInterstitialCallback(this);
        interstitial.load();
    }

    @Override
    public void showAd(String zone) {
        if (interstitial == null) {
            showFailed();
            return;
        }
        interstitial.show();

    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && interstitial != null && interstitial.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // RESUME always rebuilds, even before the first init. DESTROY and stop only drop the
        // reference.
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                interstitial = null;
                break;
        }
    }

    @Override
    public void stop() {
        interstitial = null;
    }

    @Override
    public void onAdAvailable() {

    }

    @Override
    public void onAdNotAvailable() {
        if (isFirstInit) {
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

    /**
     * Any SDK error is reported as a show failure, not as a load failure.
     */
    @Override
    public void onAdError(int errorCode) {
        showFailed();
    }
}
