/*
 * Serves interstitials through the ApSdk library, on Android API 23 and above. init sets up the
 * SDK only when ApSdk reports it is not yet initialized, and registers GDPR agreement data only
 * when consent is given. It then creates a fresh ApInterstitial, with this object as its event
 * listener, and starts a load. The SDK callbacks keep the prepared ad and pass events to the base
 * class. The provider counts as available only while both the interstitial and a prepared ad are
 * held.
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

    private ApInterstitial apInterstitial;
    private ApPreparedAd apPreparedAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderAirPush(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 23;
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && apInterstitial != null && apPreparedAd != null;
    }

    @Override
    protected void init(Activity activity, String zone) {
        if (!ApSdk.isInited()) {
            ApSdk.init(activity, getProvider().getAppId(), getProvider().getAppKey());

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            if (aContext.isGDPRApplicable()) {
                if (aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) {
                    ApGdpr.init(activity);
                    ApGdpr.registerAgreement(ApAgreement.getAgreement(activity));
                    // The remote status fetch runs on its own low-priority thread, so it does not
                    // run on the UI thread where init is called.
                    Thread fetchThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ApGdpr.fetchRemoteStatuses();
                        }
                    });
                    fetchThread.setPriority(Thread.MIN_PRIORITY);
                    fetchThread.start();
                }
            }
        }
        // A new interstitial is created on every init, even when the SDK was already set up, and
        // it replaces any earlier one.
        apInterstitial = new ApInterstitial(activity);
        apInterstitial.setEventsListener(this);
        apInterstitial.load();
    }

    @Override
    public void showAd(String zone) {
        // State 3 alone does not mean an ad can be shown: after a close or stop the prepared ad is
        // null, so a show failure is reported instead.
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
                break;
        }
    }


    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only DESTROY is handled; every other action is ignored.
        if (action == ProviderUpdateAction.DESTROY) {
            stop();
        }
    }

    @Override
    public void stop() {
        apPreparedAd = null;
        apInterstitial = null;
    }

    @Override
    public void onLoaded(ApPreparedAd apPreparedAd) {
        // The ad is stored before loadSuccess, so it is already held when the manager is told
        // about the load.
        this.apPreparedAd = apPreparedAd;
        loadSuccess();
    }

    @Override
    public void onFailed(String s) {
        loadFail(s);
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
    public void onLeaveApplication() {
    }

    @Override
    public void onClosed() {
        close();
        // The shown ad is used up: it is dropped and the next one is loaded.
        apPreparedAd = null;
        // After stop the interstitial is null, so no new load is started.
        if (apInterstitial != null) {
            apInterstitial.load();
        }
    }

}
