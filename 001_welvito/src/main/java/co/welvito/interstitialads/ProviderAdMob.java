/*
 * Serves interstitials through the Google Mobile Ads InterstitialAd. init keeps one InterstitialAd
 * per activity, using this provider's app id as the ad unit, and requests an ad only when none is
 * loaded. loadNextAd builds each request from the context's birthday, gender and location
 * targeting params. The shared adListener passes load, open, leave-application and close events to
 * the base class, and each close starts the next load at once.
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

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public final class ProviderAdMob extends InterstitialProviderBase {
    private InterstitialAd mInterstitialAd;
    /**
     * Separate from the base class's private activity reference; used only to tell whether init is
     * being called again for the same activity.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderAdMob(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // A new InterstitialAd is built on first use, when the old activity was collected, when a
        // different activity arrives, or after stop has cleared the ad.
        if (cActivity == null || (!cActivity.equals(activity) || mInterstitialAd == null)) {
            mActivity = new WeakReference<>(activity);
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(getProvider().getAppId());
            mInterstitialAd.setAdListener(adListener);
        }
        // isAvailable(null) is true only in state 3 with a loaded ad, so no reload is started
        // while a loaded ad is waiting.
        if (!isAvailable(null)) {
            loadNextAd();
        }
    }

    private void loadNextAd() {
        if (mInterstitialAd != null) {
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();

            String bd = aContext.getTargetingParam("birthday");
            String gender = aContext.getTargetingParam("gender");

            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            // A missing or unparsable birthday or location gives null and is left off the request.
            Date bdDate = TargetingParam.birthdayToDate(bd);
            if (bdDate != null) {
                adRequestBuilder.setBirthday(bdDate);
            }

            // Only the exact strings "female" and "male" set a gender; any other value, or none,
            // leaves it unset.
            if (gender != null && gender.equals("female")) {
                adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
            } else if (gender != null && gender.equals("male")) {
                adRequestBuilder.setGender(AdRequest.GENDER_MALE);
            }

            Location location = TargetingParam.getLocation(lat, lon);
            if (location != null) {
                adRequestBuilder.setLocation(location);
            }

            AdRequest adRequest = adRequestBuilder.build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before the first init or after stop there is no ad, so RESUME does nothing; otherwise it
        // reruns the full initialization with a null zone.
        if (mInterstitialAd == null) {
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

        // Calls when user is redirected to another app.
        @Override
        public void onAdLeftApplication() {
            // Leaving the app is the only event counted as a click here.
            click();
        }

        @Override
        public void onAdClosed() {
            close();
            // Loading right after a close keeps an ad ready for the next show.
            loadNextAd();
        }
    };

}
