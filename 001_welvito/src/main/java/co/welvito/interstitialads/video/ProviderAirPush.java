/*
 * Adapts AirPush's VAST video SDK to the interstitial provider base, for API level M and up. init
 * sets the SDK up if it isn't yet, with GDPR handling when consent applies, then loads through a
 * fresh ApVast. onLoaded keeps the prepared ad that showAd plays. Closing an ad discards it and
 * loads the next through the same ApVast, while stop or a DESTROY action drops both objects.
 */
package co.welvito.interstitialads.video;

import android.app.Activity;
import android.os.Build.VERSION_CODES;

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

public class ProviderAirPush  extends InterstitialProviderBase implements ApEventsListener {

    private ApVast apVast;
    private ApPreparedAd apPreparedAd;

    public ProviderAirPush(final String adType, final Map<String, AdProviderDTO> provider, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return VERSION_CODES.M;
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
            return true;
        }catch (ClassNotFoundException e){
            return false;
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Ready only with both the loader and a prepared ad; a late onLoaded after stop may store
        // an ad, but the null apVast keeps this false.
        return super.isAvailable(zone) && apVast!=null && apPreparedAd!=null;
    }

    @Override
    protected void init(Activity activity, String zone) {
        if(!ApSdk.isInited()){
            ApSdk.init(
                    activity,
                    getProvider().getAppId(),
                    getProvider().getAppKey()
            );
            WelviToContext aContext=interstitialAdsManager.getWelviToContext();
            // GDPR setup runs only when GDPR applies and consent was given, and only on the call
            // that first initializes the SDK.
            if (aContext.isGDPRApplicable() && aContext.getGdprUserConsent()==GDPRUserConsent.CONSENT) {
                ApGdpr.init(activity);
                ApGdpr.registerAgreement(ApAgreement.getAgreement(activity));
                // Remote consent statuses are fetched on a low-priority background thread, so init
                // doesn't wait for them.
                Thread fetchThread= new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApGdpr.fetchRemoteStatuses();
                    }
                });
                fetchThread.setPriority(Thread.MIN_PRIORITY);
                fetchThread.start();
            }
        }
        // A new ApVast is created and loaded on every init, even when one already exists.
        apVast = new ApVast(activity);
        apVast.setEventsListener(this);
        apVast.load();
    }

    @Override
    public void showAd(final String zone) {
        if(apPreparedAd==null){
            showFailed();
            return;
        }
        apPreparedAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if(action==ProviderUpdateAction.DESTROY)
            stop();
    }

    @Override
    public void stop() {
        apPreparedAd=null;
        apVast=null;
    }

    /**************************** com.ap.ApEventsListener ****************************/

    @Override
    public void onLoaded(ApPreparedAd apPreparedAd) {
        // The prepared ad is stored before the base hears of success, so a show that follows finds
        // it.
        this.apPreparedAd=apPreparedAd;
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
    public void onClosed() {
        close();
        // The shown ad is used up: it is dropped and the next one is loaded.
        apPreparedAd=null;
        if(apVast!=null){
            apVast.load();
        }
    }

    @Override
    public void onLeaveApplication() {

    }
}
