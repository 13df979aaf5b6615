/*
 * Adds reward reporting to the AdColony interstitial provider for the rewarded video type. It
 * reuses the parent's setup and loading, then registers an AdColony reward listener that reports a
 * completed reward only when the SDK marks the reward as a success.
 */
package co.welvito.interstitialads.rewarded;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.InterstitialAdsManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

import java.util.Map;

/**
 * REWARDED_VIDEO AdColony
 */
public final class ProviderAdColony extends co.welvito.interstitialads.ProviderAdColony {

    protected static boolean isProviderInstalled() {
        return co.welvito.interstitialads.ProviderAdColony.isProviderInstalled();
    }

    public ProviderAdColony(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        super.init(activity, zone);
        // Registered after super.init so the parent's SDK setup has already run.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                // A reward that is not a success produces no call, so the base class never sees a
                // completed reward for it.
                if(adColonyReward.success())
                    rewardComplete();
            }
        });
    }
}
