/*
 * Builds native ads from the InMobi SDK. The constructor initializes the SDK with the provider's
 * app id, but only when the context is an Activity, and keeps the app key as the placement id.
 * loadAd creates one InMobiNative request, sets keywords from the manager's targeting parameters
 * and starts loading. The SDK then calls back either onAdLoadFailed or onAdLoadSucceeded, and both
 * report to the listener and clear nativeAd so another load can start.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

public final class InMobiNativeAdProvider extends NativeAdProvider
    implements InMobiNative.NativeAdListener
{
    private InMobiNative nativeAd;
    private String placementId;

    /**
     * Reports whether the InMobi SDK class can be loaded; NativeAdProviderSelectorBase calls this
     * reflectively before it runs the constructor.
     */
    static boolean isProviderInstalled()
    {
        try {
            Class.forName("com.inmobi.ads.InMobiNative");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    protected InMobiNativeAdProvider(final Context context, final Integer providerId,
                                     final AdProviderDTO provider, final NativeAdsManager nativeAdsManager,
                                     final OnAdLoadListener onAdLoadListener)
    {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);

        // InMobiSdk.init and InMobiNative both take an Activity. Returning early leaves
        // placementId null, so a later loadAd also fails with the empty-placement message.
        if (!(context instanceof Activity)) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. Need Activity", this);
            return;
        }

        InMobiSdk.init((Activity)context, provider.getAppId());
        placementId = provider.getAppKey();
    }

    @Override
    public void loadAd(final int count)
    {
        if (placementId == null || placementId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("InMobi native load fail. PLACEMENT_ID is empty", this);
            return;
        }

        // A non-null nativeAd means a request is still pending; each SDK callback resets it to
        // null.
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed("InMobi is already instantiated", this);
            return;
        }

        // The placement key must be numeric, since Long.parseLong throws NumberFormatException for
        // anything else.
        nativeAd = new InMobiNative((Activity)context, Long.parseLong(placementId), this);
        final WelviToContext aContext = nativeAdsManager.getWelviToContext();
        nativeAd.setKeywords(aContext.getTargetingParam("keywords"));
        nativeAd.load();
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        String out = "InMobi: " + inMobiAdRequestStatus.getMessage();
        // A NO_FILL status is reported as plain "No Fill"; any other status becomes "InMobi: "
        // followed by the SDK's message.
        if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
            out = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(out, this);
        nativeAd = null;
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        // Wraps the loaded InMobiNative before handing it on, then clears nativeAd so a new load
        // is accepted.
        final NativeAd ad = new InMobiNativeAd(context, inMobiNative);
        adLoadSuccess(getAds(ad));
        nativeAd = null;
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {}

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {}

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {}
}
