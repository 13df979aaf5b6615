/*
 * Wraps the Woobi vidget ad for the interstitial provider base. init rebuilds its state only when
 * the stored activity is gone or different, or when no ad object exists. A rebuild clears the
 * ready flag, initializes Woobi with this listener, creates the vidget ad, sets a time-based
 * client id, a points listener and age and gender targeting, and requests non-incentivized video
 * for non-reward types. onInitialized sets the ready flag, which availability and showing depend
 * on. stop drops the ad object so the next init rebuilds it.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;

import com.woobi.Woobi;
import com.woobi.WoobiError;
import com.woobi.WoobiEventListener;
import com.woobi.WoobiGetPointsListener;
import com.woobi.WoobiVidgetAd;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public class ProviderWoobi extends InterstitialProviderBase implements WoobiGetPointsListener, WoobiEventListener {

    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    /**
     * Set on each rebuild and cleared by stop.
     */
    private WoobiVidgetAd wpa;
    /**
     * Set to true only by onInitialized and reset on each rebuild, so it reflects SDK
     * initialization rather than the load of a particular ad.
     */
    private Boolean isWoobiProAdReady = false;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.woobi.Woobi");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderWoobi(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public void showAd(String zone) {
        // Both the ad object and the ready flag are needed; otherwise the show fails at once.
        if (wpa != null && isWoobiProAdReady) {
            wpa.getAndShow();
        }
        else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && wpa != null && isWoobiProAdReady;
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // If init is called again with the same live activity while wpa exists, nothing is done,
        // and no new init or load happens.
        if(cActivity == null || !cActivity.equals(activity) || wpa == null) {
            mActivity = new WeakReference<Activity>(activity);
            isWoobiProAdReady = false;
            Woobi.init(activity, getProvider().getAppId(), this);

            wpa = Woobi.getWoobiVidgetAd(activity, getProvider().getAppId());

            // client id from the current time
            String clientId = String.valueOf(new Date().getTime());
            wpa.setClientId(clientId);

            // Points for the app key are reported back through onPointsRetrieved.
            wpa.setGetPointsListener(this, getProvider().getAppKey());

            // try to pass some targeting params
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String gender = aContext.getTargetingParam("gender");
            // The tryParseInt check guards parseInt, which throws NumberFormatException on text
            // such as "abc".
            if(age != null && Utilities.tryParseInt(age)) {
                wpa.setUserAge(Integer.parseInt(age));
            }
            if(gender != null) {
                // The gender value is passed through as given.
                wpa.setUserGender(gender);
            }

            // for non-reward ad types, request the non incentivized video cache
            if(!getAdType().equals("reward")) {
                wpa.requestNonIncentVideo(true, getProvider().getAppId());
            }
        }
    }

    /**
     * Activity lifecycle events are ignored by this provider.
     */
    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    @Override
    public void stop() {
        // Clearing wpa makes isAvailable false and forces the next init to rebuild.
        wpa = null;
    }

    @Override
    public void onInitialized() {
        AdsATALog.i(String.format("#PROVIDER =WOOBI=(%s) AD INITIALIZED", getAdType()));
        isWoobiProAdReady = true;
        // Readiness and load success are reported as soon as the SDK is initialized.
        loadSuccess();
        if (wpa != null) {
            wpa.setAppId(getProvider().getAppId());
        }
    }

    @Override
    public void onPointsRetrieved(double points) {
        // Only a positive points balance counts as a reward; 0 grants nothing.
        if (points > 0) {
            rewardComplete();
        }
    }

    @Override
    public void onError(WoobiError woobiError) {
        // Every Woobi error is reported as a load failure.
        loadFail(woobiError.toString());
    }

    /**
     * The board, pro dialog, carousel, splash and display surfaces are not used, so their
     * callbacks do nothing.
     */
    @Override
    public void onShowWoobiBoard() {
    }

    @Override
    public void onCloseWoobiBoard() {
    }

    @Override
    public void onShowWoobProDialog() {
    }

    @Override
    public void onCloseWoobProDialog() {
    }

    @Override
    public void onShowCarousel() {
    }

    @Override
    public void onCloseCarousel() {
    }

    @Override
    public void onShowSplash() {
    }

    @Override
    public void onCloseSplash() {
    }

    @Override
    public void onShowDisplay() {
    }

    @Override
    public void onCloseDisplay() {
    }

    @Override
    public void onShowVidget() {
        start();
    }

    @Override
    public void onCloseVidget() {
        close();
    }

    @Override
    public void onVideoReward(double points, double bonus) {
        // The reward is reported whatever the amounts are, unlike the points path, which needs
        // more than 0.
        rewardComplete();
    }

}
