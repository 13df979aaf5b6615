/*
 * Wraps the Facebook ads SDK rewarded video for the interstitial ads manager. SDK callbacks map
 * onto the base class: onError goes to loadFail with the error message, onAdLoaded to loadSuccess,
 * the logged impression to start, completion to rewardComplete, closing to close and clicks to
 * click. Availability needs both the base check and a loaded ad object. stop destroys the ad and
 * clears the field, while a DESTROY update destroys it but keeps the reference.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

/**
 * Rewarded provider that is its own SDK listener. Each init destroys the earlier ad object, then
 * creates and loads a new one.
 */
public class ProviderFacebook extends InterstitialProviderBase implements RewardedVideoAdListener {

	static boolean isProviderInstalled() {
		try {
			Class.forName("com.facebook.ads.RewardedVideoAd");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private RewardedVideoAd rewardedVideoAd;

	public ProviderFacebook(String adType, Map<String, AdProviderDTO> provider,
							InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	public boolean isAvailable(String zone) {
		// False before the first init, after stop, and while a load is still pending.
		return super.isAvailable(zone) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
	}

	@Override
	public void showAd(String zone) {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.show();
		} else {
			showFailed();
		}
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Updates are ignored until init has created an ad object, and after stop.
		if (rewardedVideoAd == null)
			return;
		switch (action) {
			case RESUME: {
				// A loaded ad is kept; any other is replaced by a new one on the resumed activity.
				if (!rewardedVideoAd.isAdLoaded()) {
					initializeProviderSDK(activity, null);
				}
			}
			break;
			case DESTROY: {
				rewardedVideoAd.destroy();
			}
			break;
		}
	}

	@Override
	public void stop() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}

	@Override
	protected void init(Activity activity, String zone) {
		// Three device ids are registered with AdSettings on each init, before the ad object is
		// created.
		AdSettings.addTestDevice("56c29dbc09169a18417a80f79a6c4d88");
		AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
		AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");
		// Any earlier ad is destroyed before the new one replaces it.
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
		}
		// The provider's app key is used as the placement id of the new ad, and the load result
		// reaches onAdLoaded or onError on this object.
		rewardedVideoAd = new RewardedVideoAd(activity, getProvider().getAppKey());
		rewardedVideoAd.setAdListener(this);
		rewardedVideoAd.loadAd();
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		loadFail(adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		loadSuccess();
	}

	@Override
	public void onAdClicked(Ad ad) {
		click();
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		start();
	}

	@Override
	public void onRewardedVideoClosed() {
		close();
	}

	@Override
	public void onRewardedVideoCompleted() {
		rewardComplete();
	}
}
