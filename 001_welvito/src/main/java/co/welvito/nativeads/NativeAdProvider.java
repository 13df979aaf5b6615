package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for one ad network adapter. It becomes the click listener of every ad it delivers and
 * forwards each click with itself as the source.
 */
public abstract class NativeAdProvider implements NativeAd.OnAdClickListener {
    protected Context context;

    protected int providerId;
    protected AdProviderDTO provider;
    protected NativeAdsManager nativeAdsManager;

    protected OnAdLoadListener onAdLoadListener;
    protected OnAdClickListener onAdClickListener;

    public NativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                            NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        this.context = context;
        this.providerId = providerId;
        this.provider = provider;
        this.nativeAdsManager = nativeAdsManager;
        this.onAdLoadListener = onAdLoadListener;
    }

    public int getProviderId() {
        return providerId;
    }

    /**
     * Defaults: RTB id 0, and isRTB returns false.
     */
    public int getRtbProviderId() {
        return 0;
    }

    public abstract void loadAd(int adsCount);

    public boolean isRTB() {
        return false;
    }

    /**
     * Wraps a single ad in a new one-element list, for providers that load one ad per request.
     */
    List<NativeAd> getAds(NativeAd nativeAd) {
        List<NativeAd> ads = new ArrayList<>();
        ads.add(nativeAd);
        return ads;
    }

    @Override
    public void onAdClick() {
        if (onAdClickListener != null) {
            onAdClickListener.onAdClick(this);
        }
    }

	/**
	 * Click listeners are attached before success is reported, so a click right after delivery
	 * still routes back through this provider.
	 */
	void adLoadSuccess(List<NativeAd> nativeAds) {
		for (NativeAd nativeAd : nativeAds) {
			nativeAd.setOnAdClickListener(this);
		}
		onAdLoadListener.onLoadAdSuccess(nativeAds, this);
	}

    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }

    int getMinAndroidApiVer() {
        return 14; //default min api ver 4.0
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    /**
     * Invoked on an OnAdLoadListener when the ad is loaded
     */
    public interface OnAdLoadListener {
        /**
         * @param nativeAds list of ad object which has been loaded
         * @param provider the ad provider which loaded a native ad
         */
        void onLoadAdSuccess(List<NativeAd> nativeAds, NativeAdProvider provider);

        /**
         * @param reason error description
         * @param provider the ad provider which loading failed
         */
        void onLoadAdFailed(String reason, NativeAdProvider provider);
    }

    /**
     * Invoked on an OnAdClickListener when the ad is clicked
     */
    public interface OnAdClickListener {
        void onAdClick(NativeAdProvider provider);
    }

}
