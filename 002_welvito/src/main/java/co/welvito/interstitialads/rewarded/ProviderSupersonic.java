/*
 * Plays IronSource rewarded videos through the same provider base as the interstitial IronSource
 * provider, and reuses its install check and setup. onAfterInit registers one listener and starts
 * the SDK for the rewarded video unit only. That listener then turns SDK events into the base
 * lifecycle calls, so readiness, start, reward, close and show failure reach the manager only
 * through it.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

public class ProviderSupersonic extends co.welvito.interstitialads.ProviderSupersonic {

    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderSupersonic.isProviderInstalled();
    }

	public ProviderSupersonic(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);
	}

	@Override
	public void showAd(String zone) {
        // The requested zone is mapped through the provider config; when no mapping exists, the
        // SDK's default placement is shown.
        zone = getProvider().getZone(zone);
        if (zone == null) {
            IronSource.showRewardedVideo();
        } else {
            IronSource.showRewardedVideo(zone);
        }
    }

    @Override
	public boolean isAvailable(String zone) {
		// The zone argument is ignored; an ad counts as available only when the SDK reports a
		// video and initializationState equals 3.
		return IronSource.isRewardedVideoAvailable() && initializationState == 3;
	}

	@Override
	protected void onAfterInit(Activity activity) {
        // The listener is registered before init is called, so callbacks raised once init starts
        // already find it in place.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
        IronSource.init(activity, getProvider().getAppId(), IronSource.AD_UNIT.REWARDED_VIDEO);
	}

    private RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            ProviderSupersonic.this.close();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Availability changes drive the load state: true reports a loaded ad, and false
            // reports a failed load with an empty message.
            if (available) {
                ProviderSupersonic.this.loadSuccess();
            } else {
                ProviderSupersonic.this.loadFail("");
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            ProviderSupersonic.this.start();
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            ProviderSupersonic.this.rewardComplete();
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            ProviderSupersonic.this.showFailed();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
        }
    };
}
