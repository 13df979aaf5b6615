package co.welvito.interstitialads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Amazon Interstitial Ad Provider implementation
 */
public class ProviderAmazon extends InterstitialProviderBase {

    /**
     * Held weakly so a finished activity is not kept alive. It starts empty, so the first init
     * always creates an ad.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    private InterstitialAd mInterstitialAd;

    /**
     * Reports whether the Amazon interstitial class can be loaded. A missing SDK yields false
     * instead of a linkage error.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.amazon.device.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderAmazon(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 4;
    }

    @Override
    public void showAd(String zone) {
        // With no ad instance, either before init or after stop(), the show is reported as failed
        // and not attempted.
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        }
        else {
            showFailed();
        }
    }

    /**
     * Returns true if an ad is ready to show
     */
    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    protected void init(Activity activity, String zone) {
        AdRegistration.setAppKey(getProvider().getAppKey());

        // GDPR
        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        // The GDPR flag is written whenever GDPR applies, whatever the user's consent. Otherwise
        // nothing is written, and a value stored by an earlier call stays in the default
        // preferences.
        if (aContext.isGDPRApplicable()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            String REGULATION_KEY = "IABConsent_SubjectToGDPR";
            editor.putString(REGULATION_KEY, "1");
            editor.apply();
        }

        Activity cActivity = mActivity.get();
        // A new InterstitialAd is built in three cases: the remembered activity was collected, a
        // different activity is passed, or stop() cleared the ad. Otherwise the existing ad and
        // its listener are reused.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setListener(adListener);
        }

        // isAvailable(null) also includes the base check, so if the base reports false a load is
        // started even when the ad is ready.
        if (!isAvailable(null)) {
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Lifecycle actions are ignored until init creates an ad. RESUME re-runs initialization,
        // while PAUSE and DESTROY do nothing.
        if(mInterstitialAd == null){
            return;
        }

        switch (action) {
            case PAUSE:
                break;
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                break;
        }
    }

    @Override
    public void stop() {
        // Clearing the ad makes isAvailable false and forces the next init to build a new one.
        mInterstitialAd = null;
    }

    private DefaultAdListener adListener = new DefaultAdListener() {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            super.onAdLoaded(ad, adProperties);
            // The instance reported by the SDK replaces the field, so isAvailable and showAd use
            // the ad that actually loaded.
            mInterstitialAd = (InterstitialAd) ad;
            loadSuccess();
        }

        /**
         * Called when no ad was loaded.
         *
         * @param ad The Ad object that sent the message.
         *
         * @param error An AdError object with an error code & message
         */
        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            super.onAdFailedToLoad(ad, error);
            loadFail(error.getMessage());
        }

        /**
         * Called when the ad is expanded; reported as a click.
         *
         * @param ad The Ad object that sent the message.
         */
        @Override
        public void onAdExpanded(Ad ad) {
            super.onAdExpanded(ad);
            click();
        }

        // Called when the ad is collapsed; reported as a close.
        @Override
        public void onAdCollapsed(Ad ad) {
            super.onAdCollapsed(ad);
            close();
        }

        /**
         * Called when the interstitial is dismissed; reported as a close.
         *
         * @param ad The Ad object that sent the message.
         */
        @Override
        public void onAdDismissed(Ad ad) {
            super.onAdDismissed(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD DISMISSED.");
            close();
        }

        /**
         * Called when the ad is resized; only logged.
         *
         * @param ad The Ad object that sent the message.
         * @param positionOnScreen The ad's position on screen
         */
        @Override
        public void onAdResized(Ad ad, Rect positionOnScreen) {
            super.onAdResized(ad, positionOnScreen);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD RESIZED.");
        }

        /**
         * Called when the ad has expired; only logged.
         *
         * @param ad The Ad object that sent the message.
         */
        @Override
        public void onAdExpired(Ad ad) {
            super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD EXPIRED.");
        }
    };
}
