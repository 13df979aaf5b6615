/*
 * Serves AirPush VAST video interstitials. init sets up the SDK once per process, with GDPR
 * consent handling, then creates an ApVast loader that reports back through this class as its
 * events listener. onLoaded keeps the prepared ad that showAd plays. That prepared ad is the
 * shared state: isAvailable needs it, stop and DESTROY drop it, and closing an ad clears it before
 * the next one loads.
 */
package co.welvito.interstitialads.video;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.ap.ApSdk;
import com.ap.ApVast;
import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.ApGdpr;

import java.util.Map;

public class ProviderAirPush extends InterstitialProviderBase implements ApEventsListener {

    /**
     * Reports whether the AirPush SDK is on the classpath by looking up the ApSdk class, without
     * touching the SDK itself.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private ApVast apVast;
    private ApPreparedAd apPreparedAd;

    public ProviderAirPush(String adType, Map<String, AdProviderDTO> provider,
            InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * Returns 23 as the lowest Android API level this provider declares.
     */
    public int getMinAndroidApiVer() {
        return 23;
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && apVast != null
                && apPreparedAd != null;
    }

    @Override
    protected void init(Activity activity, String zone) {
        // SDK setup and GDPR registration happen only on the first init; later calls only start a
        // new load.
        if (!ApSdk.isInited()) {
            ApSdk.init(activity, getProvider().getAppId(), getProvider()
                    .getAppKey());

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            // The agreement is registered only when GDPR applies and the user gave consent. The
            // remote status fetch runs on a minimum-priority background thread, so init does not
            // wait for it.
            if (aContext.isGDPRApplicable()
                    && aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) {
                ApGdpr.init(activity);
                ApGdpr.registerAgreement(ApAgreement.getAgreement(activity));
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

        // Each init builds a fresh loader with this class as its listener; the result arrives in
        // onLoaded or onFailed.
        apVast = new ApVast(activity);
        apVast.setEventsListener(this);
        apVast.load();
    }

    @Override
    public void showAd(String zone) {
        // Without a prepared ad nothing can play, so the failure is reported at once and show is
        // never reached.
        if (apPreparedAd == null) {
            showFailed();
            return;
        }

        apPreparedAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (action == ProviderUpdateAction.DESTROY) {
            stop();
        }
    }

    @Override
    public void stop() {
        apPreparedAd = null;
        apVast = null;
    }

    @Override
    public void onLoaded(ApPreparedAd apPreparedAd) {
        this.apPreparedAd = apPreparedAd;
        loadSuccess();
    }

    @Override
    public void onFailed(String message) {
        loadFail(message);
    }

    @Override
    public void onClicked() {
        click();
    }

    @Override
    public void onLeaveApplication() {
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
        if (apVast != null) {
            apVast.load();
        }
    }
}
