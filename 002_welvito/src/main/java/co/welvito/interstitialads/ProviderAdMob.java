/*
 * Shows Google Mobile Ads interstitials for this provider. init creates one InterstitialAd for the
 * given activity and keeps it while the same activity is passed, then requests an ad whenever none
 * is loaded. loadNextAd builds each request from birthday, gender and location targeting. The
 * shared adListener forwards load, open, click and close events to the base class and starts a new
 * load as soon as an ad is closed.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public final class ProviderAdMob extends InterstitialProviderBase {

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderAdMob(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * Held weakly so this provider does not keep the activity alive; init compares against it to
     * decide whether the ad object must be rebuilt.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private InterstitialAd mInterstitialAd;

    @Override
    protected void init(final Activity activity, String zone) {

        final Activity cActivity = mActivity.get();
        // A new InterstitialAd is made when the stored activity was collected, is a different one,
        // or stop has cleared the ad.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {

            mActivity = new WeakReference<>(activity);

            MobileAds.initialize(activity);

            MobileAds.setAppMuted(interstitialAdsManager.getWelviToContext().isMute());
            mInterstitialAd = new InterstitialAd(activity);

            mInterstitialAd.setAdUnitId(getProvider().getAppId()); // id from providers

            mInterstitialAd.setAdListener(adListener);
        }

        // A load starts only when isAvailable, asked with no zone, finds nothing ready.
        if (!isAvailable(null)) {
            loadNextAd();
        }

    } // init

    private void loadNextAd() {

        if (mInterstitialAd != null) {

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String bd = aContext.getTargetingParam("birthday");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            Date bdDate = TargetingParam.birthdayToDate(bd);
            if (bdDate != null) adRequestBuilder.setBirthday(bdDate);

            // Only the exact strings "female" and "male" set a gender; any other or missing value
            // sends none.
            if (gender != null && gender.equals("female")) {
                adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
            } else if (gender != null && gender.equals("male")) {
                adRequestBuilder.setGender(AdRequest.GENDER_MALE);
            }


            Location location = TargetingParam.getLocation(lat,lon);
            if (location != null)
                adRequestBuilder.setLocation(location);

            AdRequest adRequest = adRequestBuilder.build();
            mInterstitialAd.loadAd(adRequest);

        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Requires both the base class check and a loaded ad on the current InterstitialAd.
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        // Only a missing ad object is reported as a failure here; whether an ad is loaded is
        // judged by isAvailable.
        mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        if (mInterstitialAd == null)
            return;

        // On RESUME the base initialisation runs again with no zone; other actions are ignored.
        switch (action) {
            case RESUME: {
                initializeProviderSDK(activity, null);
                break;
            }
        }
    }

    @Override
    public void stop() {
        // Dropping the ad makes isAvailable false and makes the next init build a new one.
        mInterstitialAd = null;
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            loadSuccess();
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            loadFail(String.valueOf(errorCode));
        }
        @Override
        public void onAdOpened() {
            start();
        }
        @Override public void onAdLeftApplication() { click(); }
        @Override public void onAdClosed() {
            // close is reported before the next load is requested.
            close();
            loadNextAd();
        }
    };

}
