package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.mediation.Gender;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.Arrays;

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
        setTargetingParams();
        nativeAssetsAd = NativeAssetsAdPool.load(context, placement, this);
    }

    /* setting targeting params */
    private void setTargetingParams() {
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String interests = aContext.getTargetingParam("interests");
        String gender = aContext.getTargetingParam("gender");
        String birthday = aContext.getTargetingParam("birthday");

        // Comma-separated, so "sports,music" becomes ["sports", "music"].
        if (interests != null) {
            Avocarrot.setUserInterests(Arrays.asList(interests.split(",")));
        }
        // Any non-empty value other than "male" or "female" maps to OTHER.
        if (gender != null && gender.length() != 0) {
            switch (gender) {
                case "male":
                    Avocarrot.setUserGender(Gender.MALE);
                    break;
                case "female":
                    Avocarrot.setUserGender(Gender.FEMALE);
                    break;
                default:
                    Avocarrot.setUserGender(Gender.OTHER);
                    break;
            }
        }
        if (birthday != null && birthday.length() != 0) {
            Avocarrot.setUserBirthday(TargetingParam.birthdayToDate(birthday));
        }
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
