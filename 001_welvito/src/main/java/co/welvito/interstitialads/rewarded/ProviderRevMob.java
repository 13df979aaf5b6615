/*
 * Serves rewarded videos through the RevMob SDK, and the provider is both the cache listener and
 * the show listener. init may set a minimum user age from targeting, then starts the SDK with the
 * app key and caches the default placement and each configured zone. isAvailable and showAd map a
 * zone to its placement through getPlacement. Cache results drive loadSuccess and loadFail, and
 * display events drive start, close, click, rewardComplete and showFailed.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;
import android.os.Build;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.common.Utilities;

import java.util.Map;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;

public class ProviderRevMob extends InterstitialProviderBase implements RmListener.Cache, RmListener.ShowRewardedVideo {

	/**
	 * Default placement, used when a zone has no configured placement of its own.
	 */
	static final String REVMOB_PLACEMENT_ID = "";

	protected static boolean isProviderInstalled() {
		try {
			Class.forName("rm.com.android.sdk.Rm");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public ProviderRevMob(String adType, Map<String, AdProviderDTO> provider,
						  InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	public int getMinAndroidApiVer() {
		// Declares GINGERBREAD as the lowest Android API level this provider supports.
		return Build.VERSION_CODES.GINGERBREAD;
	}

	@Override
	protected void init(Activity activity, String zone) {
		WelviToContext aContext = interstitialAdsManager.getWelviToContext();
		String age = aContext.getTargetingParam("age");

		// Age is set only when it is a decimal integer string.
		if (age != null && Utilities.tryParseInt(age)) {
			// For example, an age of 25 sets the minimum of the age range to 25.
			Rm.setUserAgeRangeMin(Integer.parseInt(age));
		}

		Rm.init(aContext.getContext(), getProvider().getAppKey());
		Rm.cacheRewardedVideo(REVMOB_PLACEMENT_ID, this);
		// Configured zones are cached as rewarded videos too, with this object as listener.
		for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
			Rm.cacheRewardedVideo(entry.getValue(), this);
		}
	}

	/**
	 * Looks up the placement configured for the zone and falls back to REVMOB_PLACEMENT_ID when
	 * none is configured.
	 */
	private String getPlacement(String zone) {
		String placement = getProvider().getZone(zone);
		if (placement == null) {
			placement = REVMOB_PLACEMENT_ID;
		}

		return placement;
	}

	@Override
	public boolean isAvailable(String zone) {
		// Requires the base check and asks the SDK about the zone's own placement, not the default
		// one.
		return super.isAvailable(zone) && Rm.isRewardedVideoLoaded(getPlacement(zone));
	}

	@Override
	public void showAd(String zone) {
		WelviToContext aContext = interstitialAdsManager.getWelviToContext();
		// Shows on the activity held by the WelviTo context, not the one passed to init.
		Rm.showRewardedVideo(aContext.getActivity(), getPlacement(zone), this);
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, final Activity activity) {
	}

	@Override
	public void stop() {
	}

	@Override
	public void onRmAdReceived() {
		loadSuccess();
	}

	@Override
	public void onRmAdNotReceived(String message) {
		loadFail(message);
	}

	@Override
	public void onRmRewardedVideoCompleted() {
		rewardComplete();
	}

	@Override
	public void onRmAdDisplayed() {
		start();
	}

	@Override
	public void onRmAdFailed(String message) {
		// A failure while showing is reported through showFailed, not loadFail.
		showFailed();
	}

	@Override
	public void onRmAdDismissed() {
		close();
	}

	@Override
	public void onRmAdClicked() {
		click();
	}
}
