/*
 * Requests the credentials and waterfall config for the SDK key and the requested mask. When the
 * server answers, it stores the answer's flags in the shared WelviToContext, parses the provider
 * queues and builds each requested ad type. MASKS and TYPES are parallel arrays, so index i pairs
 * a mask bit with its ad type name. Each bit set in adTypeMask gets one success or one failure on
 * the listener. The listener has to be set before the answer arrives, or the results go
 * unreported.
 */
package co.welvito.init;

import android.app.Activity;

import co.welvito.common.GDPRUserConsent;
import co.welvito.common.WelviToContext;
import co.welvito.inhouse.WelviToInHouse;
import co.welvito.interstitialads.InterstitialAdProviderPopulateBase;
import co.welvito.interstitialads.rewarded.RewardedAdProviderPopulateBase;
import co.welvito.interstitialads.video.VideoAdProviderPopulate;
import co.welvito.logger.AdsATALog;
import co.welvito.requests.RequestManager;
import co.welvito.requests.ServerRequestCallback;
import co.welvito.requests.ServerResponseStatus;

import org.json.JSONObject;

/**
 * Asks the server for the waterfall config and builds each requested ad type from it.
 */
final class AdTypeInitializer {
    /**
     * Mask bits in the order the ad types are built and reported.
     */
    private static final int[] MASKS = {WelviTo.MASK_IMAGE, WelviTo.MASK_VIDEO, WelviTo.MASK_INTERSTITIAL,
            WelviTo.MASK_REWARDED, WelviTo.MASK_NATIVE, WelviTo.MASK_BANNER, WelviTo.MASK_AUDIO};
    /**
     * Must keep the same length and order as MASKS. TYPES[i] names the ad type of MASKS[i].
     */
    private static final String[] TYPES = {AdType.IMAGE, AdType.VIDEO, AdType.INTERSTITIAL,
            AdType.REWARDED, AdType.NATIVE, AdType.BANNER, AdType.AUDIO};

    private final WelviTo welvito;
    /**
     * May stay null; notifyFail and the success report both check it and then report nothing.
     */
    private WelviToInitializationListener initializationListener;

    AdTypeInitializer(WelviTo welvito) {
        this.welvito = welvito;
    }

    void setInitializationListener(WelviToInitializationListener initializationListener) {
        this.initializationListener = initializationListener;
    }

    /**
     * For example, MASK_INTERSTITIAL | MASK_BANNER builds and reports just those two types.
     * startCachingImmediately is passed on only to the managers that take it.
     */
    void initializeSDK(final Activity activity, final int adTypeMask, final boolean startCachingImmediately) {
        final WelviToContext aContext = welvito.getWelviToContext();
        RequestManager.getCredentials(aContext, aContext.getSdkKey(), adTypeMask, new ServerRequestCallback() {
            @Override
            public void onTaskDone(JSONObject json) {
                // Read before parsing: the parser puts InHouse first only when it is used.
                aContext.setIsInHouseUsed(json.optBoolean("inhouse"));
                aContext.setIsModerated(json.optBoolean("moderated"));
                aContext.setGDPRApplicable(json.optBoolean("gdpr"));
                aContext.prepareProviders(json);
                // Marked initialized before any ad type is created or reported.
                aContext.setIsWaterFallInitialized(true);

                if (aContext.isInHouseUsed()) {
                    // Consent is passed as true for every GDPRUserConsent value except
                    // NOT_CONSENT.
                    WelviToInHouse.initializeSDK(activity, aContext.getSdkKey(), adTypeMask,
                            aContext.getGdprUserConsent() != GDPRUserConsent.NOT_CONSENT);
                }

                for (int i = 0; i < MASKS.length; i++) {
                    // All bits of MASKS[i] must be present in the mask. For example, a mask of
                    // only MASK_VIDEO skips the image entry at i = 0.
                    if ((adTypeMask & MASKS[i]) != MASKS[i]) {
                        continue;
                    }
                    // A requested type with no waterfall in the config is reported as failed.
                    if (aContext.getProvidersQueues().get(TYPES[i]) == null) {
                        notifyFail(MASKS[i]);
                        continue;
                    }
                    // The type is built before success is reported, so a listener that loads an ad
                    // on success finds the manager ready.
                    createAdType(aContext, TYPES[i], startCachingImmediately);
                    if (initializationListener != null) {
                        initializationListener.onInitializationSuccess(MASKS[i]);
                    }
                }
            }

            @Override
            public void onTaskError(String error, ServerResponseStatus status) {
                AdsATALog.i(String.format("WelviToSDK: initialization failed (%s): %s", status, error));
                // When the request fails, every requested type is reported as failed.
                for (int mask : MASKS) {
                    if ((adTypeMask & mask) == mask) {
                        notifyFail(mask);
                    }
                }
            }
        });
    }

    private void createAdType(WelviToContext aContext, String adType, boolean startCachingImmediately) {
        // Switches on the string constants. AUDIO and any unknown string fall through to default
        // and build nothing.
        switch (adType) {
            case AdType.IMAGE:
                aContext.getImageAdsManager().createProviderPriorityLists(adType, new InterstitialAdProviderPopulateBase(aContext, adType), startCachingImmediately);
                break;
            case AdType.VIDEO:
                aContext.getVideoAdsManager().createProviderPriorityLists(adType, new VideoAdProviderPopulate(aContext, adType), startCachingImmediately);
                break;
            case AdType.INTERSTITIAL:
                aContext.getInterstitialAdsManager().createProviderPriorityLists(adType, new InterstitialAdProviderPopulateBase(aContext, adType), startCachingImmediately);
                break;
            case AdType.REWARDED:
                aContext.getRewardedAdsManager().createProviderPriorityLists(adType, new RewardedAdProviderPopulateBase(aContext, adType), startCachingImmediately);
                break;
            case AdType.NATIVE:
                // Native takes its queue list directly, while the four interstitial-style managers
                // get a populate object for their type.
                aContext.getNativeAdsManager().createProviderPriorityList(aContext.getProvidersQueues().get(adType));
                break;
            case AdType.BANNER:
                aContext.getBannerAdsManager().createProviderPriorityList();
                break;
            default:
                // Audio ads read the context when they load.
                break;
        }
    }

    /**
     * The argument is a mask bit from MASKS, not an AdType string.
     */
    private void notifyFail(int adType) {
        if (initializationListener != null) {
            initializationListener.onInitializationFail(adType);
        }
    }
}
