/*
 * Loads one Facebook native ad per request for the placement configured on the provider, and
 * reports the outcome to the load listener passed to the constructor. loadAd creates a Facebook
 * NativeAd, makes this provider its listener and starts loading. The SDK then calls either onError
 * or onAdLoaded, and each of these clears the pending request so that a later loadAd can run. A
 * successful load is wrapped in a FacebookNativeAd, which is kept for click forwarding and
 * delivered through getAds and adLoadSuccess.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;

/**
 * NativeAdProvider of facebook network.
 */

public class FacebookNativeAdProvider extends NativeAdProvider
        implements NativeAdListener {

    private NativeAd welviToNativeAd;

    /**
     * The pending request. It is non-null only between loadAd and the SDK's onError or onAdLoaded
     * callback, and that is how a second overlapping load is refused.
     */
    private com.facebook.ads.NativeAd nativeAd;

    private String placement;

    /**
     * Uses reflection to check whether the Facebook SDK class is on the classpath, and returns
     * false instead of throwing when it is missing.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.facebook.ads.NativeAd");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Create FacebookNativeAdProvider instance.
     * @param context
     * @param providerId
     * @param provider
     * @param nativeAdsManager
     * @param listener
     */
    public FacebookNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                    NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {

        super(context, providerId, provider, nativeAdsManager, listener);
        AdSettings.addTestDevice("56c29dbc09169a18417a80f79a6c4d88");
        AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
        AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");
        // The provider's app key serves as the Facebook placement id.
        placement = provider.getAppKey();
    }

    /**
     * WelviTo call this function to load native ad.
     */
    public void loadAd(int count) {
        // A missing or empty placement is reported as a failure at once, without calling the SDK.
        if (placement == null || placement.length() == 0) {
            onAdLoadListener.onLoadAdFailed(
                    "Facebook native load fail. placement is empty", this);
            return;
        }

        // Only one request may be outstanding. A call made during a load fails through the
        // listener and leaves the running load alone.
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed(
                    "Facebook is already instantiated", this);
            return;
        }

        nativeAd = new com.facebook.ads.NativeAd(context, placement);
        nativeAd.setAdListener(this);
        nativeAd.loadAd();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String error = "Facebook: " + adError.getErrorMessage();
        // A no-fill error is reported as the plain text "No Fill". Any other error is prefixed,
        // for example "Facebook: " followed by the SDK message.
        if (adError.getErrorCode() == com.facebook.ads.AdError.NO_FILL_ERROR_CODE) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error, this);
        // Clearing the request lets the next loadAd pass the in-flight check.
        nativeAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the ad requested by this provider is accepted
        if (!ad.equals(nativeAd)) {
            onAdLoadListener.onLoadAdFailed("Facebook: Invalid ad", this);
            nativeAd = null;
            return;
        }

        // The wrapper is stored so that onAdClicked can forward later clicks to it.
        welviToNativeAd = new FacebookNativeAd(context, nativeAd);

        adLoadSuccess(getAds(welviToNativeAd));

        nativeAd = null;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks that arrive before any successful load are ignored.
        if (null != welviToNativeAd) {
            welviToNativeAd.displayAndHandleClick(context);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
