/*
 * Shows Amazon interstitial ads for this provider. init sets the app key, marks the user as
 * subject to GDPR when that applies, keeps one InterstitialAd per activity and loads it whenever
 * it is not ready. adListener turns the SDK's callbacks into loadSuccess, loadFail, click and
 * close, and stores the ad object it reports as loaded in mInterstitialAd. showAd and isAvailable
 * work on that same field, which stop clears.
 */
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

public class ProviderAmazon extends InterstitialProviderBase {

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
        // Only a missing ad object counts as a failure here; readiness is checked by isAvailable.
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        } else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Requires the base check, an ad object and the SDK reporting that ad as ready.
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Weak reference so the stored activity can still be collected; init uses it to detect a
     * change of activity.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    @Override
    protected void init(final Activity activity, String zone) {

        // The app key is set on every init, before any ad object is created or loaded.
        AdRegistration.setAppKey(getProvider().getAppKey());

        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        // Under GDPR, whatever the consent, writes "1" to IABConsent_SubjectToGDPR in the default
        // shared preferences. apply() writes asynchronously. Without GDPR nothing is written, and
        // an earlier value is left as it is.
        if (aContext.isGDPRApplicable()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("IABConsent_SubjectToGDPR", "1");
            editor.apply();
        }

        final Activity cActivity = mActivity.get();
        // Rebuilt when the stored activity was collected or changed, or after stop cleared the ad.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setListener(adListener);
        }

        // A load is requested only when no ready ad is present.
        if (!isAvailable(null)) {
            mInterstitialAd.loadAd();
        }

    } // init

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        if (mInterstitialAd == null)
            return;

        // Only RESUME reacts, by running the base initialisation again with no zone; other actions
        // are ignored.
        switch (action) {
            case RESUME: {
                initializeProviderSDK(activity, null);

                break;
            }
        }
    }

    @Override
    public void stop() {
        mInterstitialAd = null;
    }

    private DefaultAdListener adListener = new DefaultAdListener() {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            super.onAdLoaded(ad, adProperties);
            // The loaded ad is cast to InterstitialAd and stored, so isAvailable and showAd use
            // the object the SDK reported.
            mInterstitialAd = (InterstitialAd) ad;
            loadSuccess();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            super.onAdFailedToLoad(ad, error);
            // The SDK error's message becomes the failure reason.
            loadFail(error.getMessage());
        }

        @Override
        public void onAdExpanded(Ad ad) {
            // Expansion is reported as a click, and collapse and dismissal as a close. Resize and
            // expiry are only logged.
            super.onAdExpanded(ad);
            click();
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            super.onAdCollapsed(ad);
            close();
        }

        @Override
        public void onAdDismissed(Ad ad) {
            super.onAdDismissed(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD DISMISSED.");
            close();
        }

        @Override
        public void onAdResized(Ad ad, Rect positionOnScreen) {
            super.onAdResized(ad, positionOnScreen);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD RESIZED.");
        }

        @Override
        public void onAdExpired(Ad ad) {
            super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Interstitial) AD EXPIRED.");
        }
    };


}
