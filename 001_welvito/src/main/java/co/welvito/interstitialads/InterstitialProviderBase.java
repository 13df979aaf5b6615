/*
 * Runs the shared lifecycle for each interstitial provider subclass. initializeProviderSDK
 * remembers the activity and, on the UI thread, checks the API level and calls the subclass's
 * init. The subclass reports back through loadSuccess, loadFail and the start, close, click,
 * rewardComplete and showFailed hooks, which pass the events to the InterstitialAdsManager.
 * initializationState is shared by these paths and gates isAvailable: a failure sets it to 2 and
 * asks the manager to try the next provider, and a loaded ad sets it to 3.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Build;

import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class InterstitialProviderBase implements InterstitialProvider {

    protected Map<String, AdProviderDTO> provider;
    protected AdProviderDTO providerDTO;
    protected InterstitialAdsManager interstitialAdsManager;

    /**
     * Weak, so a provider does not keep a finished activity alive; get() returns null before
     * initializeProviderSDK runs or once the activity is collected.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    protected String mAdType = "interstitial";
    // 0 - not started, 1 - initializing, 2 - error, 3 - ad loaded
    protected int initializationState = 0;

    protected InterstitialProviderBase(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        mAdType = adType;
        this.provider = provider;
        // Picks this provider's own entry, e.g. adType "video" gives provider.get("video"); it is
        // null when the map has no such key.
        providerDTO = provider.get(adType);
        this.interstitialAdsManager = interstitialAdsManager;
    }

    @Override
    public AdProviderDTO getProvider() {
        return providerDTO;
    }

    @Override
    public boolean isAvailable(String zone) {
        // The zone is ignored here; subclasses add their own SDK checks on top of this state test.
        return initializationState == 3;
    }

    @Override
    public void initializeProviderSDK(final Activity activity, final String zone) {
        mActivity = new WeakReference<>(activity);
        // init runs inside this runnable, so exceptions from a subclass's SDK calls are caught
        // below and do not reach the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < getMinAndroidApiVer()) {
                    loadFail(String.format("%s support only android api %s or higher", getProvider().getProviderName(), String.valueOf(getMinAndroidApiVer())));
                    return;
                }
                try {
                    init(activity, zone);
                    AdsATALog.i(String.format("#PROVIDER =%s=(%s) INSTANTIATED", getProvider().getProviderName(), mAdType));
                    // init may already have reported a result synchronously (state 2 or 3); only
                    // an untouched state 0 becomes 1, so that result is not overwritten.
                    if (initializationState == 0) {
                        initializationState = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    interstitialAdsManager.initializeProviderCrash(InterstitialProviderBase.this);
                    if (initializationState != 2) {
                        initializationState = 2;
                        interstitialAdsManager.startInitializationNextProvider();
                    }
                } catch (Error e) {
                    e.printStackTrace();

                    interstitialAdsManager.initializeProviderCrash(InterstitialProviderBase.this);
                    if (initializationState != 2) {
                        initializationState = 2;
                        interstitialAdsManager.startInitializationNextProvider();
                    }
                }
            }
        });
    }

    protected abstract void init(Activity activity, String zone);

    @Override
    public boolean isRTB() {
        return false;
    }

    @Override
    public String getAdType() {
        return mAdType;
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    @Override
    public int getRtbProviderId() {
        return 0;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }

    @Override
    public int getMinAndroidApiVer() {
        return 14;
    }

    /**
     * The state becomes 3 before the manager is notified, so the base isAvailable test already
     * passes when the manager hears of the load; the first-load notice is sent only while
     * isFirstAdLoad() is true.
     */
    protected void loadSuccess() {
        initializationState = 3;
        interstitialAdsManager.providerLoadedSuccess(this, mAdType);
        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD AVAILABLE ", getProvider().getProviderName(), mAdType));

        if (interstitialAdsManager.isFirstAdLoad()) {
            interstitialAdsManager.notifyFirstInterstitialLoad(getProvider().getProviderName());
        }
    }

    protected void loadFail(String error) {
        // The chain advances once for each move into state 2: a second failure while already at 2
        // only logs, but a failure after a success (state 3) advances it again.
        if (initializationState != 2) {
            initializationState = 2;
            interstitialAdsManager.startInitializationNextProvider();
        }
        AdsATALog.i(String.format("#PROVIDER =%s=(%s) AD UNAVAILABLE. Error code: %s", getProvider().getProviderName(), mAdType, error));
    }

    protected void start() {
        interstitialAdsManager.notifyInterstitialStarted(mAdType, getProvider().getProviderName());
    }

    protected void close() {
        interstitialAdsManager.notifyInterstitialClosed(mAdType, getProvider().getProviderName());
    }

    protected void click() {
        interstitialAdsManager.notifyInterstitialClicked(this);
    }

    protected void rewardComplete() {
        interstitialAdsManager.notifyRewardedCompleted(getProvider().getProviderName());
    }


    /**
     * Goes straight to the app's listener instead of through the manager; nothing happens when no
     * listener is set.
     */
    protected void showFailed() {
        InterstitialListener interstitialListener = interstitialAdsManager.getWelviToContext().getInterstitialListener();
        if (interstitialListener != null) {
            interstitialListener.onInterstitialFailedToShow(mAdType);
        }
    }


    /**
     * Used by RTB subclasses; the activity passed on can be null if the weak reference has been
     * cleared.
     */
    public void successInitRTBProvider() {
        loadSuccess();
        interstitialAdsManager.successInitRTBProvider(mActivity.get(), this, mAdType);
    }

    public void failureInitRTBProvider(String error) {
        loadFail(error);
        interstitialAdsManager.failureInitRTBProvider(mActivity.get(), this, mAdType);
    }


}
