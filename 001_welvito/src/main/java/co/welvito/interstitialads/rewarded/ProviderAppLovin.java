/*
 * Serves rewarded videos through the AppLovin incentivized interstitial, and the provider itself
 * is the load, reward, playback and display listener. init starts the SDK once per activity,
 * creates the interstitial and preloads it. Load results feed loadSuccess or loadFail, playback
 * start feeds start, a fully watched video feeds rewardComplete and hiding the ad feeds close.
 * showAd needs the activity remembered by init, and stop drops the interstitial so nothing shows
 * as available.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderAppLovin
		extends InterstitialProviderBase
		implements AppLovinAdLoadListener, AppLovinAdRewardListener,
		AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener {

	static boolean isProviderInstalled() {
		try {
			Class.forName("com.applovin.sdk.AppLovinSdk");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private AppLovinIncentivizedInterstitial mInterstitialAd;

	/**
	 * Weak reference to the activity from the last rebuild; showAd reads it, and init rebuilds
	 * when it has been cleared.
	 */
	private WeakReference<Activity> mActivity = new WeakReference<>(null);

	public ProviderAppLovin(String adType, Map<String, AdProviderDTO> provider,
	                        InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	protected void init(Activity activity, String zone) {
		Activity cActivity = mActivity.get();
		if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
			mActivity = new WeakReference<>(activity);
			// The key check is delegated to the non-rewarded AppLovin provider in the parent
			// package before the SDK starts.
			co.welvito.interstitialads.ProviderAppLovin.checkKey(activity);
			AppLovinSdk.initializeSdk(activity);
			mInterstitialAd = AppLovinIncentivizedInterstitial.create(activity);
		}
		if (!isAvailable(null)) {
			// Preload results arrive at adReceived or failedToReceiveAd on this object.
			mInterstitialAd.preload(this);
		}
	}

	@Override
	public boolean isAvailable(String zone) {
		return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isAdReadyToDisplay();
	}

	@Override
	public void showAd(String zone) {
		if (mInterstitialAd == null) {
			showFailed();
			return;
		}
		// The activity may have been collected since init; the show is then reported as failed
		// instead of being attempted.
		Activity activity = mActivity.get();
		if (activity != null) {
			mInterstitialAd.show(activity, this, this, this);
		} else {
			showFailed();
		}
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (mInterstitialAd == null)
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
		// Only the reference is dropped, so isAvailable becomes false, showAd fails and
		// updateProviderSDK does nothing until init creates a new interstitial.
		mInterstitialAd = null;
	}

	@Override
	public void dismiss() {
		if (mInterstitialAd != null) {
			mInterstitialAd.dismiss();
		}
	}

	// AppLovinAdLoadListener

	@Override
	public void adReceived(AppLovinAd appLovinAd) {
		loadSuccess();
	}

	@Override
	public void failedToReceiveAd(int i) {
		loadFail(String.valueOf(i));
	}

	// AppLovinAdRewardListener

	@Override
	public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
		// Ignored
	}

	@Override
	public void userOverQuota(AppLovinAd appLovinAd, Map map) {
		// Ignored
	}

	@Override
	public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
		// Ignored
	}

	@Override
	public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
		// Ignored
	}

	// AppLovinAdVideoPlaybackListener

	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
		start();
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
		// The reward is granted only for a fully watched video; percentViewed is not used, so a
		// partial view gives no reward.
		if (fullyWatched) {
			rewardComplete();
		}
	}

	// AppLovinAdDisplayListener

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		// Ignored
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		close();
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
		// Ignored
	}
}
