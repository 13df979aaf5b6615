/*
 * Serves rewarded video through the Google Mobile Ads RewardedVideoAd and reports its events to
 * the shared base class. init builds the ad when the activity has changed or no ad exists, then
 * calls loadNextAd. loadNextAd builds an AdRequest from the manager's targeting params and uses
 * mLock so only one load runs at a time. The listener turns SDK callbacks into loadSuccess,
 * loadFail, start, close, click and rewardComplete. stop destroys the ad and clears the loading
 * flag, so the next init builds a fresh one.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

/**
 * REWARDED_VIDEO AdMob
 */
public class ProviderAdMob extends InterstitialProviderBase {

    /**
     * Looks up the rewarded video class by name, so the provider can be skipped when the SDK is
     * not on the classpath; no instance is created.
     */
    static boolean isProviderInstalled(){
        try {
            Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Guards mIsRewardedVideoLoading. The flag is set in loadNextAd and cleared from the listener
     * callbacks and stop().
     */
    private final Object mLock = new Object();
    /**
     * Held weakly so a finished activity is not kept alive; a cleared reference counts as a
     * changed activity in init.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private RewardedVideoAd mRewardedAd;
    private boolean mIsRewardedVideoLoading;

    public ProviderAdMob(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public void showAd(String zone) {
        if(mRewardedAd == null) {
            showFailed();
            return;
        }
        mRewardedAd.show();
    }

    @Override
    public boolean isAvailable(String zone){
        // Needs the base checks plus a loaded ad; the zone is passed only to the base check.
        return super.isAvailable(zone)&& mRewardedAd != null && mRewardedAd.isLoaded();
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // Rebuilds when the saved activity is gone, differs from the given one, or stop has
        // cleared the ad; otherwise the existing ad and its listener are reused.
        if(cActivity == null || !cActivity.equals(activity) || mRewardedAd == null) {
            mActivity = new WeakReference<Activity>(activity);
            MobileAds.initialize(activity);
            // Mute is read from the shared context only on a rebuild, so a change takes effect at
            // the next rebuild.
            MobileAds.setAppMuted(interstitialAdsManager.getWelviToContext().isMute());
            mRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
            mRewardedAd.setRewardedVideoAdListener(adListener);
        }
        // Loads only when no ad is ready; loadNextAd also drops the call while a load is pending.
        if(!isAvailable(null))
            loadNextAd();
    }

    private void loadNextAd() {
        synchronized (mLock) {
            // At most one load at a time. The flag stays set until onRewardedVideoAdLoaded,
            // onRewardedVideoAdFailedToLoad or stop() clears it.
            if (!mIsRewardedVideoLoading) {
                mIsRewardedVideoLoading = true;
                if (mRewardedAd != null) {

                    WelviToContext aContext = interstitialAdsManager.getWelviToContext();
                    String bd = aContext.getTargetingParam("birthday");
                    String gender = aContext.getTargetingParam("gender");
                    String lat = aContext.getTargetingParam("latitude");
                    String lon = aContext.getTargetingParam("longitude");

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    // A null date leaves the birthday off the request.
                    Date bdDate = TargetingParam.birthdayToDate(bd);
                    if (bdDate != null)
                        adRequestBuilder.setBirthday(bdDate);
                    // Only the exact lowercase strings female and male set a gender; any other
                    // value, such as Female, sends none.
                    if (gender != null && gender.equals("female"))
                        adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
                    else if (gender != null && gender.equals("male"))
                        adRequestBuilder.setGender(AdRequest.GENDER_MALE);
                    // The location is set only when getLocation builds one from the two strings.
                    Location location = TargetingParam.getLocation(lat, lon);
                    if (location != null)
                        adRequestBuilder.setLocation(location);
                    Bundle extras = new Bundle();
                    // The extras bundle is attached for AdMobAdapter and carries the _noRefresh
                    // flag with the request.
                    extras.putBoolean("_noRefresh", true);
                    AdRequest adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                    // The provider's app id is passed as the ad unit id of loadAd.
                    mRewardedAd.loadAd(getProvider().getAppId(),adRequest);
                }
            }
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before any init there is no ad, so every action is ignored.
        if(mRewardedAd == null)
            return;
        switch (action) {
            case RESUME:
                // RESUME goes back through initializeProviderSDK with the new activity and no
                // zone; every other action is ignored.
                initializeProviderSDK(activity, null);
                break;
        }
    }


    @Override
    public void stop() {
        if(mRewardedAd != null) {
            // destroy takes a context, and the one from the shared WelviToContext is used.
            mRewardedAd.destroy(interstitialAdsManager.getWelviToContext().getContext());
            mRewardedAd = null;
        }
        // A destroyed ad sends no callback, so a pending load is dropped here.
        synchronized (mLock) {
            mIsRewardedVideoLoading = false;
        }
    }

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            synchronized (mLock) {
                // The flag is cleared before reporting, so it is already free if a new load is
                // requested in response.
                mIsRewardedVideoLoading = false;
            }
            loadSuccess();
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            // Playback start, not the open callback, is reported as start.
            start();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            close();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // onRewarded counts as a completed reward whatever the RewardItem holds.
            rewardComplete();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is reported as a click.
            click();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            synchronized (mLock) {
                mIsRewardedVideoLoading = false;
            }
            // The numeric error code is passed on as its decimal string.
            loadFail(String.valueOf(errorCode));
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };
}
