/*
 * Serves rewarded video ads through the Google Mobile Ads SDK for the interstitial ads manager.
 * init binds a rewarded ad object to the activity and starts a load, and loadNextAd builds the
 * request from the manager's targeting parameters. SDK events reach an anonymous listener, which
 * clears the loading flag and forwards to the base class's loadSuccess, loadFail, start, close,
 * rewardComplete and click. stop destroys the ad object and drops any pending load, so showAd
 * fails and isAvailable is false until init runs again.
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

public class ProviderAdMob
		extends InterstitialProviderBase {

	/**
	 * Guards mIsRewardedVideoLoading, which is set in loadNextAd and cleared from SDK callbacks and
	 * stop().
	 */
	private final Object mLock = new Object();

	/**
	 * Created in init from the SDK for the current activity and set to null by stop; every other
	 * method that uses it checks it for null first.
	 */
	private RewardedVideoAd mRewardedAd;
	private boolean mIsRewardedVideoLoading;

	/**
	 * Held weakly so the provider does not keep an activity alive; a cleared reference makes init
	 * rebuild the ad object.
	 */
	private WeakReference<Activity> mActivity = new WeakReference<>(null);

	/**
	 * Reports whether the SDK's rewarded video class can be loaded, so the provider is usable only
	 * when that library is on the classpath.
	 */
	static boolean isProviderInstalled() {
		try {
			Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public ProviderAdMob(String adType, Map<String, AdProviderDTO> provider,
	                     InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	public void showAd(String zone) {
		if (mRewardedAd == null) {
			showFailed();
			return;
		}

		mRewardedAd.show();
	}

	@Override
	public boolean isAvailable(String zone) {
		// True only when the base check passes and the SDK reports a loaded ad, so it is false
		// after stop and before the first load finishes.
		return super.isAvailable(zone) && mRewardedAd != null && mRewardedAd.isLoaded();
	}

	@Override
	protected void init(Activity activity, String zone) {
		Activity cActivity = mActivity.get();
		// The ad object is rebuilt when the activity was collected, a different activity is
		// passed, or stop cleared it; passing the same activity again keeps the existing object
		// and listener.
		if (cActivity == null || !cActivity.equals(activity) || mRewardedAd == null) {
			mActivity = new WeakReference<>(activity);
			mRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
			mRewardedAd.setRewardedVideoAdListener(adListener);
		}

		// Loads only when nothing is ready to show; loadNextAd ignores the call if a load is
		// already pending.
		if (!isAvailable(null)) {
			loadNextAd();
		}
	}

	/**
	 * Starts one load unless one is already pending. The flag stays set until the loaded or failed
	 * callback or stop() clears it.
	 */
	private void loadNextAd() {
		synchronized (mLock) {
			if (mIsRewardedVideoLoading) {
				return;
			}

			mIsRewardedVideoLoading = true;

			if (mRewardedAd != null) {
				WelviToContext aContext = interstitialAdsManager.getWelviToContext();
				String bd = aContext.getTargetingParam("birthday");
				String gender = aContext.getTargetingParam("gender");
				String lat = aContext.getTargetingParam("latitude");
				String lon = aContext.getTargetingParam("longitude");

				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				// Targeting values that are missing, or that the TargetingParam helpers cannot
				// turn into a date or location, are left off the request.
				Date bdDate = TargetingParam.birthdayToDate(bd);
				if (bdDate != null) {
					adRequestBuilder.setBirthday(bdDate);
				}
				// Only the exact strings male and female set a gender; any other value, including
				// a different letter case, adds none.
				if (gender != null && gender.equals("male")) {
					adRequestBuilder.setGender(AdRequest.GENDER_MALE);
				} else if (gender != null && gender.equals("female")) {
					adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
				}
				Location location = TargetingParam.getLocation(lat, lon);
				if (location != null) {
					adRequestBuilder.setLocation(location);
				}
				Bundle extras = new Bundle();
				extras.putBoolean("_noRefresh", true);
				AdRequest adRequest = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

				// The provider's app id is passed as the ad unit for the load, and the result
				// comes back through adListener.
				mRewardedAd.loadAd(getProvider().getAppId(), adRequest);
			}
		}
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Nothing is done before init has created the ad object or after stop; only RESUME is
		// handled, and it calls the base initializeProviderSDK with the resumed activity.
		if (mRewardedAd == null)
			return;
		switch (action) {
			case RESUME: {
				initializeProviderSDK(activity, null);
			}
			break;
		}
	}

	@Override
	public void stop() {
		if (mRewardedAd != null) {
			// Destroys with the context held by the WelviTo context, then nulls the field so
			// isAvailable is false and showAd reports a failure.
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
				// Cleared before loadSuccess runs, so a later loadNextAd call can start a new
				// request.
				mIsRewardedVideoLoading = false;
			}
			loadSuccess();
		}

		@Override
		public void onRewardedVideoAdOpened() {
		}

		@Override
		public void onRewardedVideoStarted() {
			ProviderAdMob.this.start();
		}

		@Override
		public void onRewardedVideoAdClosed() {
			ProviderAdMob.this.close();
		}

		@Override
		public void onRewarded(RewardItem reward) {
			ProviderAdMob.this.rewardComplete();
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {
			// Leaving the app is reported as a click.
			ProviderAdMob.this.click();
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			synchronized (mLock) {
				mIsRewardedVideoLoading = false;
			}
			// The SDK's numeric error code is passed on as text, for example 3 becomes "3".
			loadFail(String.valueOf(errorCode));
		}

		@Override
		public void onRewardedVideoCompleted() {
		}
	};

}
