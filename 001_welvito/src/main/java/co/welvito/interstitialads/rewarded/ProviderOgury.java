/*
 * Serves rewarded opt-in videos through the Presage SDK, and the provider is the video callback.
 * init starts the SDK with the app id, then creates a video configured with the app key and loads
 * it. Callbacks feed loadSuccess, loadFail, start, close, rewardComplete and showFailed on the
 * base class. The isFirstInit flag limits how often an unavailable ad is reported as a load
 * failure.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import java.util.Map;

public class ProviderOgury extends InterstitialProviderBase implements PresageOptinVideoCallback {

	/**
	 * Set false by the first onAdNotAvailable or by any onAdNotLoaded, and never set true again.
	 */
	boolean isFirstInit = true;

	static boolean isProviderInstalled() {
		try {
			Class.forName("io.presage.interstitial.optinvideo.PresageOptinVideo");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	PresageOptinVideo video;

	public ProviderOgury(String adType, Map<String, AdProviderDTO> provider,
						 InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	protected void init(Activity activity, String zone) {
		// Each call creates a new video object and a new load, replacing any earlier video.
		Presage.getInstance().start(getProvider().getAppId(), activity);
		video = new PresageOptinVideo(activity, new AdConfig(getProvider().getAppKey()));
		video.setOptinVideoCallback(this);
		video.load();
	}

	@Override
	public void showAd(String zone) {
		if (video == null) {
			showFailed();
			return;
		}
		video.show();
	}

	@Override
	public boolean isAvailable(String zone) {
		return super.isAvailable(zone) && video != null && video.isLoaded();
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		switch (action) {
			case RESUME: {
				initializeProviderSDK(activity, null);
			}
			break;
			case DESTROY: {
				// Clearing the video makes showAd report failure and isAvailable return false
				// until the next init.
				video = null;
			}
			break;
		}
	}

	@Override
	public void stop() {
		video = null;
	}

	// PresageOptinVideoCallback

	@Override
	public void onAdRewarded(RewardItem rewardItem) {
		rewardComplete();
	}

	@Override
	public void onAdAvailable() {
		// Ignored
	}

	@Override
	public void onAdNotAvailable() {
		// Reports only while the flag is still set: a first onAdNotAvailable calls loadFail, a
		// second one does nothing, and none report after an onAdNotLoaded.
		if (isFirstInit) {
			isFirstInit = false;
			loadFail("");
		}
	}

	@Override
	public void onAdLoaded() {
		loadSuccess();
	}

	@Override
	public void onAdNotLoaded() {
		isFirstInit = false;
		loadFail("");
	}

	@Override
	public void onAdDisplayed() {
		start();
	}

	@Override
	public void onAdClosed() {
		close();
	}

	@Override
	public void onAdError(int i) {
		showFailed();
	}
}
