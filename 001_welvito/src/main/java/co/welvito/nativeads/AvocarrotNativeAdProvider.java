package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.interstitialads.ProviderAvocarrot;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/**
 * Adapter for Avocarrot. Each loadAd call requests exactly one ad; the requested count is ignored.
 */
public final class AvocarrotNativeAdProvider extends NativeAdProvider implements NativeAssetsAdCallback {

    private String placement;
    /**
     * The request in flight. It stays set until onAdLoaded or onAdFailed clears it.
     */
    private NativeAssetsAd nativeAssetsAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.avocarrot.sdk.nativeassets.NativeAssetsAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected AvocarrotNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                        NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        // The app id holds the API key and the app key the placement, which the ad is loaded for.
        this.placement = provider.getAppKey();
    }

    @Override
    public void loadAd(int count) {
        // Only one request can be in flight.
        if (nativeAssetsAd != null) {
            onAdLoadListener.onLoadAdFailed("Avocarrot is already loading", this);
            return;
        }
        ProviderAvocarrot.setTargetingParams(nativeAdsManager.getWelviToContext());
        nativeAssetsAd = NativeAssetsAdPool.load(context, placement, this);
    }

    // NativeAssetsAdCallback implementation

    @Override
    public void onAdLoaded(NativeAssetsAd ad, NativeAssets nativeAssets) {
        // Cleared first so that a new loadAd can start from the success listener.
        this.nativeAssetsAd = null;
        adLoadSuccess(getAds(new AvocarrotNativeAd(context, nativeAssets)));
    }

    @Override
    public void onAdFailed(NativeAssetsAd ad, ResponseStatus responseStatus) {
        this.nativeAssetsAd = null;
        // Falls back to "No Fill" when no status is given.
        onAdLoadListener.onLoadAdFailed(responseStatus != null ? "Avocarrot: " + responseStatus : "No Fill", this);
    }
}
