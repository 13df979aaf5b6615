/*
 * Rewarded variant of the Chartboost provider that reuses the parent's install check and the
 * shared ListenerAdapter. init starts the SDK with the provider's app id and key and caches a
 * rewarded video for the Game Over location and for every configured zone. isAvailable and showAd
 * both map a zone to its location through getAdLocation.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.chartboost.sdk.Chartboost;

import java.util.Map;

public final class ProviderChartBoost
		extends co.welvito.interstitialads.ProviderChartBoost {

	protected static boolean isProviderInstalled() {
		return co.welvito.interstitialads.ProviderChartBoost.isProviderInstalled();
	}

	public ProviderChartBoost(String adType, Map<String, AdProviderDTO> provider,
	                          InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	protected void init(Activity activity, final String zone) {
		ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);

		listenerAdapter.addLoadEventsListener(this);
		listenerAdapter.rewardedInit();

		if (interstitialAdsManager.getWelviToContext().isGDPRApplicable()) {
			// Data collection is restricted only when GDPR applies and consent is NOT_CONSENT;
			// when GDPR does not apply, the call is skipped.
			Chartboost.restrictDataCollection(activity,
					interstitialAdsManager.getWelviToContext().getGdprUserConsent() == GDPRUserConsent.NOT_CONSENT);
		}

		Chartboost.startWithAppId(activity, getProvider().getAppId(),
				getProvider().getAppKey());
		Chartboost.setDelegate(listenerAdapter.getAdListener());
		Chartboost.onCreate(activity);
		Chartboost.onStart(activity);

		Chartboost.cacheRewardedVideo("Game Over");
		for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
			Chartboost.cacheRewardedVideo(entry.getValue());
		}
	}

	/**
	 * Zones with no configured location fall back to the Game Over location, which init always
	 * caches.
	 */
	private String getAdLocation(String key) {
		String adLocation = getProvider().getZone(key);
		if (adLocation == null) {
			adLocation = "Game Over";
		}
		return adLocation;
	}

	@Override
	public boolean isAvailable(String zone) {
		// Compares the inherited initializationState with 3 instead of calling the base
		// isAvailable.
		return initializationState == 3 && Chartboost.hasRewardedVideo(getAdLocation(zone));
	}

	@Override
	public void showAd(String zone) {
		if (!Chartboost.isAnyViewVisible()) {
			ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
			listenerAdapter.show(this);
			Chartboost.showRewardedVideo(getAdLocation(zone));
			// The same location is cached again right after showing, so a next video can be ready.
			Chartboost.cacheRewardedVideo(getAdLocation(zone));
		} else {
			showFailed();
		}
	}
}
