/*
 * Adapts an InMobi interstitial to the shared provider base. `init` builds the SDK and ad object
 * only when needed, applies targeting, then requests a load. `isAvailable` adds the SDK's
 * readiness to the base check, and `showAd` hands off to the SDK. InMobi callbacks are translated
 * into the base lifecycle calls (`loadSuccess`, `loadFail`, `start`, `close`, `click`,
 * `rewardComplete`, `showFailed`).
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.common.Utilities;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Wraps one InMobi interstitial per activity and passes targeting values from the WelviTo context to
 * the SDK.
 */
public final class ProviderInMobi extends InterstitialProviderBase implements InMobiInterstitial.InterstitialAdListener2{

    /**
     * Stays null until the first `init`, so `showAd` and `updateProviderSDK` check for null before
     * using it.
     */
    private InMobiInterstitial mInterstitialAd;
    /**
     * Starts empty so that the first `init` always builds the ad; being weak, it does not keep a
     * finished activity alive.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    /**
     * Probes for the InMobi class by name, so this returns false when the SDK is not part of the
     * app's build.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.inmobi.ads.InMobiInterstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderInMobi(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 15;
    }

    @Override
    protected void init(Activity activity) {
        Activity cActivity = mActivity.get();
        // The SDK and ad are rebuilt when the activity was collected, when a different activity
        // arrives, or when no ad exists yet; calling again with the same activity reuses the ad
        // and skips targeting.
        if (null == cActivity || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<Activity>(activity);
            InMobiSdk.init(activity, getProvider().getAppId());
            // The app key must be numeric: `Long.parseLong` throws `NumberFormatException`
            // otherwise.
            mInterstitialAd = new InMobiInterstitial(activity, Long.parseLong(getProvider().getAppKey()), ProviderInMobi.this);

            WelviToContext aContext = this.interstitialAdsManager.getWelviToContext();
            String kw = aContext.getTargetingParam("keywords");
            String age = aContext.getTargetingParam("age");

            if(kw != null) {
                mInterstitialAd.setKeywords(aContext.getTargetingParam("keywords"));
            }
            if(age != null && Utilities.tryParseInt(age)){
                // A non-numeric age is left unset.
                InMobiSdk.setAge(Integer.parseInt(age));
            }

            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");
            // Location is set only when both coordinates are present; a lone latitude is ignored.
            if(lat != null && lon != null) {
                InMobiSdk.setLocation(TargetingParam.getLocation(lat,lon));
            }

            String gender = aContext.getTargetingParam("gender");
            if(gender != null) {
                // The match is exact and case-sensitive, so any other value (for example "Male" or
                // "other") sets FEMALE.
                if(gender.equals("male")) {
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                } else {
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                }
            }
        }

        // This is skipped only when the base check passes and the ad is ready, so a ready ad is
        // not reloaded.
        if (!this.isAvailable()){
            mInterstitialAd.load();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void showAd() {
        // Before `init` has run there is no ad, so the base is told the show failed.
        if (mInterstitialAd == null){
            showFailed();
            return;
        }
        mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null){
            return;
        }

        // Only RESUME does work here, re-running provider initialisation; PAUSE and DESTROY leave
        // the ad untouched.
        switch (action) {
            case PAUSE:
                break;
            case RESUME:
                initializeProviderSDK(activity);
                break;
            case DESTROY:
                break;
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        this.loadFail(inMobiAdRequestStatus.getMessage());
    }

    /**
     * Left empty: success is reported only from `onAdLoadSucceeded`.
     */
    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        this.loadSuccess();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        this.rewardComplete();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        this.showFailed();
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        this.start();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        this.close();
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        // Leaving the app is the only signal counted as a click; `onAdInteraction` reports
        // nothing.
        this.click();
    }
}
