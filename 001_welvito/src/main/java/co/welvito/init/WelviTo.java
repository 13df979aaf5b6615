package co.welvito.init;

import android.app.Activity;
import android.content.Context;

import co.welvito.adbanner.WelviToBanner;
import co.welvito.ads.rtb.AudioAd;
import co.welvito.common.WelviToContext;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.interstitialads.InterstitialAdTest;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.nativeads.WelviToNative;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * WelviTo public API main class
 */
public final class WelviTo implements AdType {

    public final static String VERSION = "1.7.19";
    private static volatile WelviTo welvitoInstance = null;
    /**
     * This is a boxed Boolean, so setTestMode must not be given null, because isTestModeEnabled
     * unboxes it.
     */
    private static Boolean isTestModeEnabled = false;

    /**
     * Bit flags for adTypeMask and disableAdNetwork, combined with |. For example, MASK_IMAGE |
     * MASK_VIDEO is 0x03.
     */
    public final static int MASK_IMAGE = 0x01;
    public final static int MASK_VIDEO = 0x02;
    public final static int MASK_INTERSTITIAL = 0x04;
    public final static int MASK_REWARDED = 0x08;
    public final static int MASK_NATIVE = 0x10;
    public final static int MASK_BANNER = 0x20;
    public final static int MASK_AUDIO = 0x40;

    private WelviToContext welvitoContext;
    private AdTypeInitializer adTypeInitializer;
    /**
     * Set once RESUME has been forwarded to providers. onPause and onDestroy clear it so that the
     * next onResume forwards RESUME again.
     */
    private boolean resumed = false;

    /**
     * Returns the shared WelviToContext for use by a banner.
     *
     * @param welvitoBanner WelviToBanner object, must not be null
     * @return the shared WelviToContext
     */
    public static WelviToContext getWelviToContextForBanner(WelviToBanner welvitoBanner) {

        if (welvitoBanner == null) {
            throw new IllegalArgumentException("welvitoBanner can't be null");
        }

        return getInstance().getWelviToContext();
    }

    @SuppressWarnings("DoubleCheckedLocking")
    private static WelviTo getInstance() {
        // Lazily creates the singleton. Every public entry point goes through here, so even a
        // setter called before initializeSDK creates the instance.
        WelviTo localInstance = welvitoInstance;
        if (localInstance == null) {
            synchronized (WelviTo.class) {
                localInstance = welvitoInstance;
                if (localInstance == null) {
                    welvitoInstance = localInstance = new WelviTo();
                }
            }
        }
        return localInstance;
    }

    private WelviTo() {
        // The context is built before the initializer, and both receive this partly constructed
        // instance.
        welvitoContext = new WelviToContext(this);
        adTypeInitializer = new AdTypeInitializer(this);
    }

    public WelviToContext getWelviToContext() {
        return welvitoContext;
    }

    /**
     * Initialize the SDK with default parameters!! This method requires you to call onPause()
     * and onResume() at the appropriate Activity methods!!.
     *
     * @param activity    recommend to use Activity.
     * @param sdkKey      String key
     * @param adTypeMask  bit mask of ad types, e.g. MASK_VIDEO | MASK_IMAGE | MASK_INTERSTITIAL
     */
    public static void initializeSDK(final Activity activity, final String sdkKey, final int adTypeMask) {

        initializeSDK(activity, sdkKey, adTypeMask, true);
    }

    public static void initializeSDK(final Activity activity, final String sdkKey,
                                     final int adTypeMask, final WelviToInitializationListener initializationListener) {

        initializeSDK(activity, sdkKey, adTypeMask, true, initializationListener);
    }

    /**
     * Initialize the SDK with caching option!!. This method requires you to call onPause()
     * and onResume() at the appropriate Activity methods!!
     *
     * @param activity               recommend using an Activity.
     * @param sdkKey                 SDK key
     * @param adTypeMask             bit mask of ad types, e.g. MASK_VIDEO | MASK_IMAGE | MASK_INTERSTITIAL
     * @param startCachingImmediately starts caching ads upon initialization
     */
    public static void initializeSDK(final Activity activity, final String sdkKey, final int adTypeMask,
                                     final boolean startCachingImmediately) {

        initializeSDK(activity, sdkKey, adTypeMask, startCachingImmediately, null);
    }

    /**
     * Initialize the SDK with caching option!!. This method requires you to call onPause()
     * and onResume() at the appropriate Activity methods!!
     *
     * @param activity               recommend using an Activity.
     * @param sdkKey                 SDK key
     * @param adTypeMask             bit mask of ad types, e.g. MASK_VIDEO | MASK_IMAGE | MASK_INTERSTITIAL
     * @param startCachingImmediately starts caching ads upon initialization
     * @param initializationListener receives initialization results, may be null
     */
    public static void initializeSDK(final Activity activity, final String sdkKey, final int adTypeMask,
                                     final boolean startCachingImmediately,
                                     final WelviToInitializationListener initializationListener) {

        // All setup is posted to the UI thread, so this method returns before initialization
        // happens. The key and context are stored before the initializer runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WelviTo.getInstance().getWelviToContext().setSdkKey(sdkKey);
                WelviTo.getInstance().getWelviToContext().setContext(activity);
                WelviTo.getInstance().adTypeInitializer.setInitializationListener(initializationListener);
                WelviTo.getInstance().adTypeInitializer.initializeSDK(activity, adTypeMask, startCachingImmediately);

                // Forwards RESUME itself when the host has not called onResume yet, so providers
                // are resumed after initialization.
                if(!WelviTo.getInstance().resumed) WelviTo.onResume(activity);
            }
        });
    }


    /**
     * Starts to cache ads. Mainly used when you have prevented caching from starting up
     * during WelviTo.initializeSDK.
     */
    public static void startCaching() {

        // Does nothing until an instance exists.
        if (!isSDKInitialized()) {
            return;
        }

        final WelviToContext welviToContext = getInstance().getWelviToContext();
        Activity activity = welviToContext.getActivity();

        // Runs on the UI thread of the activity last stored in the context.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                InterstitialAdsManager interstitialAdsManager = welviToContext.getInterstitialAdsManager();

                // Only managers that are initialized and have not yet started provider
                // initialization are started, so repeated calls start nothing twice.
                if (interstitialAdsManager.isInitialized()
                        && !interstitialAdsManager.isInitializationStarted()) {
                    interstitialAdsManager.initializeAllProviders();
                }

                interstitialAdsManager = welviToContext.getImageAdsManager();

                if (interstitialAdsManager.isInitialized()
                        && !interstitialAdsManager.isInitializationStarted()) {
                    interstitialAdsManager.initializeAllProviders();
                }

                interstitialAdsManager = welviToContext.getVideoAdsManager();

                if (interstitialAdsManager.isInitialized()
                        && !interstitialAdsManager.isInitializationStarted()) {
                    interstitialAdsManager.initializeAllProviders();
                }

                interstitialAdsManager = welviToContext.getRewardedAdsManager();

                if (interstitialAdsManager.isInitialized()
                        && !interstitialAdsManager.isInitializationStarted()) {
                    interstitialAdsManager.initializeAllProviders();
                }
            }
        });

    }

    /**
     * Forces stop ads caching for image, video, interstitial and rewarded ads.
     */
    public static void stopCaching() {

        if (!isSDKInitialized()) {
            return;
        }

        final WelviToContext welviToContext = getInstance().getWelviToContext();
        Activity activity = welviToContext.getActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                InterstitialAdsManager interstitialAdsManager = welviToContext.getInterstitialAdsManager();

                if (interstitialAdsManager.isInitialized()) {
                    interstitialAdsManager.stop();
                }

                interstitialAdsManager = welviToContext.getImageAdsManager();

                if (interstitialAdsManager.isInitialized()) {
                    interstitialAdsManager.stop();
                }

                interstitialAdsManager = welviToContext.getVideoAdsManager();

                if (interstitialAdsManager.isInitialized()) {
                    interstitialAdsManager.stop();
                }

                interstitialAdsManager = welviToContext.getRewardedAdsManager();

                if (interstitialAdsManager.isInitialized()) {
                    interstitialAdsManager.stop();
                }
            }
        });
    }

    /**
     * Returns if caching has started or not
     */
    public static boolean isCachingStarted() {
        // Managers that are not initialized are skipped. If none is initialized the result is
        // true.
        if (!isSDKInitialized()) {
            return false;
        }

        boolean isCachingStarted = true;

        WelviToContext welviToContext = getInstance().getWelviToContext();
        InterstitialAdsManager interstitialAdsManager = welviToContext.getInterstitialAdsManager();

        if (interstitialAdsManager.isInitialized()) {
            isCachingStarted &= interstitialAdsManager.isInitializationStarted();
        }

        interstitialAdsManager = welviToContext.getImageAdsManager();

        if (interstitialAdsManager.isInitialized()) {
            isCachingStarted &= interstitialAdsManager.isInitializationStarted();
        }


        interstitialAdsManager = welviToContext.getVideoAdsManager();

        if (interstitialAdsManager.isInitialized()) {
            isCachingStarted &= interstitialAdsManager.isInitializationStarted();
        }

        interstitialAdsManager = welviToContext.getRewardedAdsManager();

        if (interstitialAdsManager.isInitialized()) {
            isCachingStarted &= interstitialAdsManager.isInitializationStarted();
        }

        return isCachingStarted;
    }

    /**
     * Sets a targeting key/value pair.
     *
     * @param key   String targeting Key
     * @param value String targeting Value
     */
    public static void setTargetingParam(final String key, final String value) {

        getInstance().getWelviToContext().setTargetingParam(key, value);
    }


    public static void setLogging(boolean isEnabled) {

        AdsATALog.logEnabled = isEnabled;
    }

    /**
     * This checks only that the instance exists, so it is true after any call that created it, not
     * only after initializeSDK.
     */
    public static boolean isSDKInitialized() {

        return welvitoInstance != null;
    }

    public static boolean isLoggingEnabled() {

        return AdsATALog.logEnabled;
    }

    /**
     * Each network is disabled for every ad type whose bit is set. MASK_AUDIO is ignored, and an
     * empty network list does nothing.
     */
    public static void disableAdNetwork(int adType, String... networkList) {

        for (String network : networkList) {
            if ((adType & MASK_IMAGE) == MASK_IMAGE) {
                getInstance().getWelviToContext().disableProvider(IMAGE, network);
            }

            if ((adType & MASK_VIDEO) == MASK_VIDEO) {
                getInstance().getWelviToContext().disableProvider(VIDEO, network);
            }

            if ((adType & MASK_INTERSTITIAL) == MASK_INTERSTITIAL) {
                getInstance().getWelviToContext().disableProvider(INTERSTITIAL, network);
            }

            if ((adType & MASK_REWARDED) == MASK_REWARDED) {
                getInstance().getWelviToContext().disableProvider(REWARDED, network);
            }

            if ((adType & MASK_NATIVE) == MASK_NATIVE) {
                getInstance().getWelviToContext().disableProvider(NATIVE, network);
            }

            if ((adType & MASK_BANNER) == MASK_BANNER) {
                getInstance().getWelviToContext().disableProvider(BANNER, network);
            }
        }
    }

    /**
     * Shows an interstitial ad according to the ad type see more details on the AdType interface.
     *
     * @param adType type of ad to be displayed
     */
    public static void showInterstitialAd(final String adType) {

        showInterstitialAd(adType, null);
    }

    public static void showInterstitialAd(final String adType, final String zone) {

        // With no network connection the request is dropped with no listener callback.
        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {
            final WelviToContext welvitoContext = getInstance().getWelviToContext();
            welvitoContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // In test mode only IMAGE, VIDEO and REWARDED display a test ad. Other types
                    // show nothing.
                    if (isTestModeEnabled()) {
                        displayTestAd(getInstance().getWelviToContext().getActivity(), adType);
                        return;
                    }

                    // Rewarded always goes to its own manager. Image and video go to the general
                    // interstitial manager when their own manager is not initialized.
                    if (adType.equals(REWARDED)) {
                        welvitoContext.getRewardedAdsManager().showInterstitial(adType, zone);
                    } else if ((adType.equals(IMAGE))
                            && ((welvitoContext.getImageAdsManager().isInitialized()))) {
                        welvitoContext.getImageAdsManager().showInterstitial(adType, zone);
                    } else if ((adType.equals(VIDEO))
                            && ((welvitoContext.getVideoAdsManager().isInitialized()))) {
                        welvitoContext.getVideoAdsManager().showInterstitial(adType, zone);
                    } else {
                        welvitoContext.getInterstitialAdsManager().showInterstitial(adType, zone);
                    }
                }
            });
        }
    }

    /**
     * Shows an interstitial ad with the highest weight. in case they both got the same weight
     * the SDK will try to show the image ad first.
     */
    public static void showInterstitialAd() {

        showInterstitialAdForZone(null);
    }

    public static void showInterstitialAdForZone(final String zone) {

        Utilities.checkActivityLifeCycleSync();

        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {
            final WelviToContext welvitoContext = getInstance().getWelviToContext();
            welvitoContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isTestModeEnabled()) {
                        displayTestAd(getInstance().getWelviToContext().getActivity(), IMAGE);
                        return;
                    }

                    // The general interstitial manager takes precedence when it is initialized.
                    if (welvitoContext.getInterstitialAdsManager().isInitialized()) {
                        welvitoContext.getInterstitialAdsManager().showInterstitial(zone);
                    } else {
                        InterstitialAdsManager imageAdsManager = welvitoContext.getImageAdsManager();
                        InterstitialAdsManager videoAdsManager = welvitoContext.getVideoAdsManager();

                        int imageWeight = imageAdsManager.getHighestAvailableWeight();
                        int videoWeight = videoAdsManager.getHighestAvailableWeight();
                        boolean imageInitialized = imageAdsManager.isInitialized();
                        boolean videoInitialized = videoAdsManager.isInitialized();
                        boolean checkForBoth = imageInitialized && videoInitialized;

                        // Image wins ties: weights 5 and 5 pick image, while image 3 and video 5
                        // pick video. If only one manager is initialized, it is used.
                        if ((checkForBoth && imageWeight >= videoWeight)
                                || (imageInitialized && !videoInitialized)) {
                            imageAdsManager.showInterstitial(IMAGE, zone);
                        } else if (videoInitialized) {
                            videoAdsManager.showInterstitial(VIDEO, zone);
                        } else {
                            // Reached when neither the image nor the video manager is initialized.
                            welvitoContext.getInterstitialAdsManager().showInterstitial(zone);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads a native ad and reports the result to the {@link WelviToNative.AdLoadListener}
     * passed in parameters. The loading will be asynchronous.
     *
     * @param activity         recommend using an Activity.
     * @param adLoadListener callback from loading the ad,
     */
    public static void loadNativeAd(Activity activity, WelviToNative.AdLoadListener adLoadListener) {

        final Context context = activity;
        loadNativeAd(context, adLoadListener);
    }

    /**
     * Loads a native ad and reports the result to the {@link WelviToNative.AdLoadListener}
     * passed in parameters. The loading will be asynchronous.
     *
     * @param context         recommend using an Activity.
     * @param adLoadListener callback from loading the ad,
     */
    public static void loadNativeAd(Context context, WelviToNative.AdLoadListener adLoadListener) {

        // Loads one ad, in the order provided, asynchronously.
        getInstance().getWelviToContext().getNativeAdsManager().loadAd(context, 1, false, true, adLoadListener);
    }

    /**
     * Loads native ads and reports the result to the {@link WelviToNative.AdLoadListener}
     * passed in parameters.
     *
     * @param context         recommend using an Activity.
     * @param count           how many ads to fetch
     * @param random          fetch ads randomly, if false ads will be loaded the order provided.
     * @param async           whether the loading runs asynchronously
     * @param adLoadListener callback from loading the ad,
     */
    public static void loadNativeAd(Context context, int count, boolean random, boolean async,
                                    WelviToNative.AdLoadListener adLoadListener) {

        getInstance().getWelviToContext().getNativeAdsManager().loadAd(context, count, random, async, adLoadListener);
    }

    /**
     * Checks if an ad of the type AdType is ready to be shown.
     *
     * @param adType AdType type of ad
     * @return true if an ad can be shown, false otherwise
     */
    public static boolean isAvailableAd(final String adType) {

        return isAvailableAd(adType, null);
    }

    /**
     * This method allows the publisher to know if they can display a specific ad for one of
     * their available zones. The ad type is required. The zoneId is optional.
     *
     * @param adType type of ad to verify
     * @param zone   the zone you want to use (optional)
     * @return true or false if an ad is or will be available for that specific zone
     */
    public static boolean isAvailableAd(final String adType, final String zone) {

        final WelviToContext welvitoContext = getInstance().getWelviToContext();
        // The check runs on the UI thread while the caller blocks on get(). From the UI thread,
        // runOnUiThread runs it immediately, so this does not deadlock.
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                if (adType.equals(REWARDED)) {
                    return welvitoContext.getRewardedAdsManager().isAvailable(adType, zone);
                } else if (((adType.equals(VIDEO))
                        || (adType.equals(INTERSTITIAL) && !welvitoContext.getInterstitialAdsManager().isInitialized())) && welvitoContext.getVideoAdsManager().isInitialized()) {
                    return welvitoContext.getVideoAdsManager().isAvailable(adType, zone);
                } else if (((adType.equals(IMAGE))
                        || (adType.equals(INTERSTITIAL) && !welvitoContext.getInterstitialAdsManager().isInitialized())) && welvitoContext.getImageAdsManager().isInitialized()) {
                    return welvitoContext.getImageAdsManager().isAvailable(adType, zone);
                } else if (adType.equals(INTERSTITIAL)
                        || adType.equals(VIDEO)
                        || adType.equals(IMAGE)) {
                    return welvitoContext.getInterstitialAdsManager().isAvailable(adType, zone);
                } else if (adType.equals(BANNER)) {
                    return WelviToBanner.isBannerAvailable();
                } else if (adType.equals(NATIVE)) {
                    // For native ads this reports whether the manager is initialized, not whether
                    // an ad is loaded.
                    return welvitoContext.getNativeAdsManager().isInitialized();
                }
                return false;
            }
        });

        welvitoContext.getActivity().runOnUiThread(futureResult);

        // An interrupted or failed check returns false.
        boolean returnValue = false;
        try {
            returnValue = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Sets a callback listener for the SDK.
     *
     * @param interstitialListener WelviTo interstitial listener
     */
    public static void setInterstitialListener(InterstitialListener interstitialListener) {

        getInstance().getWelviToContext().setInterstitialListener(interstitialListener);
    }

    public static void setNativeAdsAvailabilityListener(OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener) {

        getInstance().getWelviToContext().setOnNativeAdsAvailabilityListener(onNativeAdsAvailabilityListener);
    }

    /**
     * Toggles TestMode for the SDK. No real ads will be displayed. This is used for tests.
     *
     * @param testMode enabled TestMode
     */
    public static void setTestMode(Boolean testMode) {

        isTestModeEnabled = testMode;
    }

    public static boolean isTestModeEnabled() {

        return isTestModeEnabled;
    }

    private static void displayTestAd(Activity activity, String adType) {

        // Only IMAGE, VIDEO and REWARDED have test displays. Any other type shows nothing.
        boolean isWaterFallInitialized = getInstance().getWelviToContext().isWaterFallInitialized();
        boolean isModerated = getInstance().getWelviToContext().isModerated();

        if (adType.equals(IMAGE)) {
            InterstitialAdTest.displayTestImage(activity, isWaterFallInitialized, isModerated);
        }

        if (adType.equals(VIDEO)) {
            InterstitialAdTest.displayTestVideo(activity, isWaterFallInitialized, isModerated);
        }

        if (adType.equals(REWARDED)) {
            InterstitialAdTest.displayTestRewarded(activity, isWaterFallInitialized, isModerated);
        }
    }

    public static void onPause(Activity activity) {

        getInstance().updateProvidersSDK(ProviderUpdateAction.PAUSE, activity);
        getInstance().resumed = false;
    }

    public static void onResume(Activity activity) {

        // The context is updated on every call. Providers get RESUME only once per pause.
        getInstance().getWelviToContext().setContext(activity);

        if(getInstance().resumed) return;

        getInstance().resumed = true;

        Utilities.onResume();
        getInstance().updateProvidersSDK(ProviderUpdateAction.RESUME, activity);
    }

    public static void onDestroy(Activity activity) {

        getInstance().updateProvidersSDK(ProviderUpdateAction.DESTROY, activity);
        getInstance().resumed = false;
    }

    /**
     * Destroys the instance of the SDK. Use in case you want to clear it from memory.
     */
    public static void destroy() {

        if (!isSDKInitialized()) {
            return;
        }

        // stopCaching only posts its work, so the old managers stop after the instance is cleared.
        // A later call builds a fresh instance and context.
        stopCaching();
        welvitoInstance = null;
    }

    public static RewardedAdValues getRewardedAdValues() {

        return getInstance().getWelviToContext().getCurrencySettings();
    }

    public static void setUserConsent(boolean value) {

        getInstance().getWelviToContext().setUserConsent(value);
    }

    /**
     * Hides any interstitial that is currently showing.
     */
    public static void hideInterstitial() {

        // Each manager is checked and dismissed independently, so several showing ads are all
        // hidden.
        if (getInstance().getWelviToContext().getInterstitialAdsManager().isShowing()) {
            getInstance().getWelviToContext().getInterstitialAdsManager().dismiss();
        }

        if (getInstance().getWelviToContext().getImageAdsManager().isShowing()) {
            getInstance().getWelviToContext().getImageAdsManager().dismiss();
        }

        if (getInstance().getWelviToContext().getVideoAdsManager().isShowing()) {
            getInstance().getWelviToContext().getVideoAdsManager().dismiss();
        }

        if (getInstance().getWelviToContext().getRewardedAdsManager().isShowing()) {
            getInstance().getWelviToContext().getRewardedAdsManager().dismiss();
        }
    }

    public static AudioAd createAudioAd() {

        // Unlike most entry points, this throws rather than creating an instance.
        if (!isSDKInitialized()) {
            throw new IllegalStateException("SDK not initialized");
        }

        return new AudioAd(getInstance().getWelviToContext(), null);
    }

    private void updateProvidersSDK(ProviderUpdateAction providerUpdateAction,
                                    Activity activity) {

        AdsATALog.i("WelviToSDK: "+"Activity"+".updateProvidersSDK("+providerUpdateAction+")");

        // Only initialized managers receive lifecycle updates.
        if (getWelviToContext().getInterstitialAdsManager().isInitialized()) {
            getWelviToContext().getInterstitialAdsManager().updateProvidersSDK(providerUpdateAction, activity);
        }

        if (getWelviToContext().getImageAdsManager().isInitialized()) {
            getWelviToContext().getImageAdsManager().updateProvidersSDK(providerUpdateAction, activity);
        }

        if (getWelviToContext().getVideoAdsManager().isInitialized()) {
            getWelviToContext().getVideoAdsManager().updateProvidersSDK(providerUpdateAction, activity);
        }

        if (getWelviToContext().getRewardedAdsManager().isInitialized()) {
            getWelviToContext().getRewardedAdsManager().updateProvidersSDK(providerUpdateAction, activity);
        }
    }
}
