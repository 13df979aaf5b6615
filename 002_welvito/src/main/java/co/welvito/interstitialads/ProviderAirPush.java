/*
 * Shows AirPush interstitials through an ApInterstitial that loads one prepared ad at a time. init
 * starts the SDK only when it is not yet initialised, registering the GDPR agreement and fetching
 * remote statuses on a background thread when consent was given, then creates a new interstitial
 * and loads it. The SDK calls back into this class as its events listener: onLoaded keeps the
 * prepared ad that isAvailable and showAd rely on, and onClosed drops it and loads the next one.
 * stop, also run on DESTROY, clears both fields.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;

import com.ap.ApEventsListener;
import com.ap.ApInterstitial;
import com.ap.ApPreparedAd;
import com.ap.ApSdk;
import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.ApGdpr;

import java.util.Map;

public class ProviderAirPush extends InterstitialProviderBase implements ApEventsListener {

    @Override
    public int getMinAndroidApiVer() {
        return 23;
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private ApInterstitial apInterstitial;
    private ApPreparedAd apPreparedAd;

    ProviderAirPush(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public boolean isAvailable(String zone) {
        // Ready only once onLoaded has delivered a prepared ad and the interstitial has not been
        // cleared by stop.
        return super.isAvailable(zone) && apInterstitial != null && apPreparedAd != null;
    }

    @Override
    protected void init(final Activity activity, String zone) {

        if (!ApSdk.isInited()) {
            ApSdk.init(activity, getProvider().getAppId(), getProvider().getAppKey());

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            if (aContext.isGDPRApplicable()
                    && aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) {
                ApGdpr.init(activity);
                ApGdpr.registerAgreement(ApAgreement.getAgreement(activity));

                // The remote status fetch runs off the calling thread at minimum priority, so init
                // does not wait for it.
                Thread fetchThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApGdpr.fetchRemoteStatuses();
                    }
                }) ;
                fetchThread.setPriority(Thread.MIN_PRIORITY);
                fetchThread.start();
            }

        }

        // A fresh interstitial is built on every init, replacing any earlier one.
        apInterstitial = new ApInterstitial(activity);
        apInterstitial.setEventsListener(ProviderAirPush.this);
        apInterstitial.load();

    } // init

    @Override
    public void showAd(String zone) {
        // Without a prepared ad, for instance before onLoaded or after a close, the show fails at
        // once.
        if (apPreparedAd == null) {
            showFailed();
            return;
        }

        switch (mAdType) {
            case "image":
                apPreparedAd.show();
                break;
            default:
                apPreparedAd.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        if (action == ProviderUpdateAction.DESTROY) {
            stop();
        }
    }

    /**
     * Clearing both fields makes isAvailable false and stops onClosed from starting a new load.
     */
    @Override
    public void stop() {
        apPreparedAd = null;
        apInterstitial = null;
    }

    @Override
    public void onLoaded(ApPreparedAd apPreparedAd) {
        this.apPreparedAd = apPreparedAd;
        loadSuccess();
    }

    @Override
    public void onFailed(String message) {
        // The SDK's message is passed on as the failure reason.
        loadFail(message);
    }

    @Override
    public void onClicked() {
        click();
    }

    @Override
    public void onOpened() {
        start();
    }

    @Override
    public void onClosed() {
        close();
        // The shown ad is used up: it is dropped and the next one is loaded.
        apPreparedAd = null;
        if (apInterstitial != null) {
            apInterstitial.load();
        }
    }

    @Override
    public void onLeaveApplication() {
    }
}
