/*
 * Runs the banner waterfall for one BannerAdContainer: attach registers for the manager's
 * priority-list event, after which either a test banner is built or providers are populated and
 * initialized one at a time from index 0. Each initialization is posted to the main thread and
 * arms a 5-second timeout. If no success is reported in time, nextProviderToShowAd reports the
 * failure, advances the index and, on wrapping past the end, tells the container the load failed.
 * After every full pass through the list, the next switch waits 15 seconds, and the rotation gives
 * up once the attempt count passes ten rounds. The static isBannerAvailable flag is cleared at
 * each initialization and set by providerLoadedSuccess; the timers read it from executor threads.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.os.Handler;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WelviToBanner implements BannerAdsManager.OnPriorityListCreatedListener {

    private List<BannerProvider> adProvidersList = new ArrayList<BannerProvider>();

    private BannerAdContainer bac;
    private BannerAdsManager bannerAdsManager;
    private int adProviderIndex = 0;
    /**
     * Static, so one value is shared by every banner instance in the process.
     */
    static Boolean isBannerAvailable = false;

    /**
     * Counts switches since the last success; nextProviderToShowAd divides it by the list size to
     * count full passes.
     */
    private int attemptNextCount = 0;
    private static final int TIMEOUT_SEC = 15;
    private static final int INIT_TIMEOUT_SEC = 5;
    /**
     * The limit on full passes. Because the test is a strict greater-than on an integer quotient,
     * the rotation stops only at 11 times the list size.
     */
    private static final int ATTEMPT_COUNT = 10;

    private ScheduledExecutorService bannerInitWorker;
    private ScheduledExecutorService bannerReInitWorker;
    private ScheduledFuture bannerInitFuture;
    private ScheduledFuture bannerReInitFuture;
    private LogApi logApi;
    /**
     * Holds the name passed to the last providerLoadedSuccess call and is cleared whenever the
     * waterfall moves on.
     */
    private String lastLoadedProvider;

    public static boolean isBannerAvailable() {
        return isBannerAvailable;
    }

    protected BannerAdsManager getBannerAdsManager() {
        return bannerAdsManager;
    }

    protected WelviToBanner(BannerAdContainer bac) {
        this.bac = bac;
        this.bannerAdsManager = WelviTo.getWelviToContextForBanner(this).getBannerAdsManager();
    }

    /**
     * onPriorityListCreated is only delivered after this registration, and destroy removes it.
     */
    void attach() {
        bannerAdsManager.addOnPriorityListCreatedListener(this);
    }

    void destroy() {
        bannerAdsManager.removeOnPriorityListCreatedListener(this);
    }

    @Override
    public void onPriorityListCreated() {
        // In test mode a BannerAdTest fills the container, and the provider list and index stay as
        // they were.
        if (WelviTo.isTestModeEnabled()) {
            WelviToContext aContext = WelviTo.getWelviToContextForBanner(this);
            BannerAdTest testBanner = new BannerAdTest(this.bac.getContext());
            testBanner.createBanner(this.bac, aContext.isWaterFallInitialized(), aContext.isModerated());
        } else {
            createProviderPriorityLists();
        }
    }

    /**
     * True only when the name equals the provider at the current index; an empty list or an index
     * at or past the end gives false.
     */
    protected boolean isProviderActive(String providerName) {
        if (adProvidersList.size() > 0 && adProviderIndex < adProvidersList.size() && adProvidersList.get(adProviderIndex).getProviderDTO().getProviderName().equals(providerName)){
            return true;
        }
        return false;
    }

    /**
     * Compares against index 0, the first provider in queue order, whatever the current index is.
     */
    protected boolean isProviderHighestECPM(String providerName) {
        if (adProvidersList.size() > 0 && adProvidersList.get(0).getProviderDTO().getProviderName().equals(providerName)){
            return true;
        }
        return false;
    }

    /**
     * Arms the per-provider initialization timeout unless one is already armed, in which case the
     * earlier timer is kept.
     */
    private void startCheckInit() {
        if (bannerInitWorker != null && bannerInitFuture != null) {
            return;
        }
        // The index is captured so that a timer left over from an earlier provider does nothing
        // once the waterfall has moved on. For example, with a capture of 1 and a current index of
        // 2, the check below fails.
        final int checkIndex = adProviderIndex;
        final Runnable checkInit = new Runnable() {
            @Override
            public void run() {
                // The timer clears its own handles first so that the next startCheckInit is not
                // turned away by the guard above.
                if (bannerInitFuture != null) {
                    bannerInitFuture = null;
                }
                if (bannerInitWorker != null) {
                    bannerInitWorker.shutdown();
                    bannerInitWorker = null;
                }
                if (checkIndex == adProviderIndex && !WelviToBanner.isBannerAvailable()) {
                    AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: INITIALIZATION TIMED OUT");
                    nextProviderToShowAd();
                }
            }
        };
        // Reached when at most one handle is set; a leftover handle is cancelled or shut down
        // before a fresh executor is created.
        if (bannerInitFuture != null) {
            bannerInitFuture.cancel(true);
            bannerInitFuture = null;
        }
        if (bannerInitWorker != null) {
            bannerInitWorker.shutdown();
            bannerInitWorker = null;
        }
        bannerInitWorker = Executors.newSingleThreadScheduledExecutor();
        bannerInitFuture = bannerInitWorker.schedule(checkInit, INIT_TIMEOUT_SEC, TimeUnit.SECONDS);
    }

    protected void initializeProvider() {
        // Cleared before initializing so the timeout only sees a success reported by this attempt.
        WelviToBanner.isBannerAvailable = false;
        if (adProviderIndex < adProvidersList.size()) {
            final BannerProvider provider = adProvidersList.get(adProviderIndex);
            // UIThread invoke
            android.os.Handler h = new android.os.Handler(bac.getContext().getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    provider.initializeProviderSDK(bac.getContext(), bac);
                }
            });
            // Armed right after posting, so the 5-second window includes any wait for the main
            // thread to run the SDK initialization.
            startCheckInit();
        } else {
            // An index past the end (for example after the list was rebuilt) is handled as a
            // failure, which wraps the index back to 0.
            nextProviderToShowAd();
        }
    }

    protected void nextProviderToShowAd() {
        // While a delayed switch is pending, further failures are ignored, so the index advances
        // only once per wait.
        if (bannerReInitWorker != null && bannerReInitFuture != null) {
            return;
        }
        // The current provider has failed, so its initialization timeout is dropped and the next
        // provider gets its own. No delayed switch is pending here.
        stopWorkers();
        lastLoadedProvider = null;

        if (adProvidersList.size() > 0) {
            // logApi is only created when the list was non-empty, and an index of -1, set by
            // loadNextAd, skips the report.
            if (logApi != null && adProviderIndex < adProvidersList.size() && adProviderIndex >= 0) {
                BannerProvider providerInst = adProvidersList.get(adProviderIndex);
                AdProviderDTO providerDto = providerInst.getProviderDTO();

                // Reports the abandoned provider as not loaded; getProviderId must be a decimal
                // integer string or parseInt throws NumberFormatException.
                logApi.send(false, false, adProviderIndex,
                        Integer.parseInt(providerDto.getProviderId()), providerInst.getRtbProviderId(), 72414, null);
            }
            adProviderIndex++;
            // With three providers, leaving index 2 makes it 3, which resets it to 0 and fires one
            // failed-to-load notice per full pass.
            if (adProvidersList.size() <= adProviderIndex) {
                adProviderIndex = 0;
                bac.notifyBannerFailedToLoad();
            }

            final Runnable switchProvider = new Runnable() {
                @Override
                public void run() {
                    // A delayed switch that fires after a banner has loaded and been added to the
                    // container does nothing, so the ad on screen is not replaced.
                    if (isBannerAvailable && bac.getChildCount() > 0) {
                        return;
                    }
                    attemptNextCount++;
                    if (adProviderIndex < adProvidersList.size()){
                        AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: SWITCHED TO THE PROVIDER: " +
                                adProvidersList.get(adProviderIndex).getProviderDTO().getProviderName() +
                                " attempt " + attemptNextCount);
                    }

                    // The handles are released before initializeProvider, so a failure of the new
                    // provider can schedule again instead of hitting the pending-switch guard.
                    if (bannerReInitFuture != null) {
                        bannerReInitFuture = null;
                    }
                    if (bannerReInitWorker != null) {
                        bannerReInitWorker.shutdown();
                        bannerReInitWorker = null;
                    }
                    initializeProvider();
                }
            };
            // With three providers, counts 1 and 2 switch at once and count 3 waits 15 seconds,
            // and so on. Once the count reaches 33, 33 / 3 = 11 > 10, so the count and index are
            // reset and no provider is initialized.
            if (attemptNextCount / adProvidersList.size() > ATTEMPT_COUNT) {
                attemptNextCount = 0;
                adProviderIndex = 0;
                AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: There is no available Banner AdProvider for further initialization.");
            } else if (attemptNextCount > 0 && attemptNextCount % adProvidersList.size() == 0) {
                if (bannerReInitFuture != null) {
                    bannerReInitFuture.cancel(true);
                    bannerReInitFuture = null;
                }
                if (bannerReInitWorker != null) {
                    bannerReInitWorker.shutdown();
                    bannerReInitWorker = null;
                }
                bannerReInitWorker = Executors.newSingleThreadScheduledExecutor();
                bannerReInitFuture = bannerReInitWorker.schedule(switchProvider, TIMEOUT_SEC, TimeUnit.SECONDS);
            } else {
                switchProvider.run();
            }
        } else {
            AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: There is no available Banner AdProvider for further initialization.");
        }
    }

    /**
     * Only sends a crash report for the first provider whose name matches; it does not advance the
     * waterfall or change the index.
     */
    protected void initializeProviderCrash(String provider, final Activity activity) {
        AdsATALog.i(String.format("#ADSMANAGER-BANNER NOTIFICATION: Provider %s initialize crash.", provider));
        WelviToContext aContext = bannerAdsManager.getWelviToContext();
        for (int inx = 0; inx < adProvidersList.size(); inx++) {
            BannerProvider providerInst = adProvidersList.get(inx);

            AdProviderDTO providerDto = providerInst.getProviderDTO();

            if (providerDto.getProviderName().equals(provider)){
                LogApi.send(aContext, "banner",  false, false, -3,
                        Integer.parseInt(providerDto.getProviderId()), providerInst.getRtbProviderId(), 72418, null, "I");
                break;
            }
        }
    }

    protected void providerLoadedSuccess(String provider) {
        // Setting the shared flag makes pending timeouts and delayed switches do nothing.
        WelviToBanner.isBannerAvailable = true;
        if (logApi != null && adProviderIndex < adProvidersList.size() && adProviderIndex >= 0) {
            BannerProvider providerInst = adProvidersList.get(adProviderIndex);
            AdProviderDTO providerDto = providerInst.getProviderDTO();
            logApi.send(true, false, adProviderIndex,
                    Integer.parseInt(providerDto.getProviderId()), providerInst.getRtbProviderId(), 0, null);
        }
        lastLoadedProvider = provider;
        // Resetting the count means the next failure switches immediately and pass counting starts
        // over.
        attemptNextCount = 0;
    }

    void providerClick(){
        if (logApi != null && adProviderIndex < adProvidersList.size() && adProviderIndex >= 0) {
            BannerProvider providerInst = adProvidersList.get(adProviderIndex);
            AdProviderDTO providerDto = providerInst.getProviderDTO();
            logApi.send(true, true, adProviderIndex,
                    Integer.parseInt(providerDto.getProviderId()), providerInst.getRtbProviderId(), 0, null);
        }
    }

    /**
     * Rebuilds the provider list from the context's "banner" queue and starts the waterfall at
     * index 0. Any previous list and index are replaced.
     */
    protected void createProviderPriorityLists(){
        AdsATALog.i("WelviToSDK: Banner module initialization started.");
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(this);
        BannerAdProviderPopulateAdapter populateAdapter = new BannerAdProviderPopulateBase(aContext);
        try {
            adProvidersList = new ArrayList<BannerProvider>();
            populateAdapter.populate(adProvidersList, aContext.getProvidersQueues().get("banner"));
            adProviderIndex = 0;
            if (adProvidersList.size() > 0) {
                logApi = new LogApi(aContext, "banner");
                initializeProvider();
                AdsATALog.i("==========\nWelviToSDK: Instantiating BannerProvider with the highest eCPM...");
            } else {
                AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: There is no available Banner AdProvider for further initialization.");
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void stopWorkers() {
        if (bannerInitFuture != null) {
            bannerInitFuture.cancel(true);
            bannerInitFuture = null;
        }
        if (bannerInitWorker != null) {
            bannerInitWorker.shutdown();
            bannerInitWorker = null;
        }
        if (bannerReInitFuture != null) {
            bannerReInitFuture.cancel(true);
            bannerReInitFuture = null;
        }
        if (bannerReInitWorker != null) {
            bannerReInitWorker.shutdown();
            bannerReInitWorker = null;
        }
    }

    protected void updateProvidersSDK(ProviderUpdateAction action, final Activity activity) {
        AdsATALog.i("WelviToSDK: " + this.getClass().getName() + ".updateProvidersSDK(" + action + ")");

        // Pausing cancels both timers so no switch happens while paused; RESUME does not re-arm
        // them.
        if (action == ProviderUpdateAction.PAUSE) {
            stopWorkers();
        }
        for (int inx = 0; inx < adProvidersList.size(); inx++) {
            try {
                BannerProvider providerIns = adProvidersList.get(inx);
                // Providers whose initialization state is 0 are not forwarded the action, and each
                // call is caught separately so one failing provider does not stop the rest.
                if (providerIns != null && providerIns.getInitializationState() != 0) {
                    providerIns.updateProviderSDK(action, activity);
                }
            } catch (Throwable e) {
                AdsATALog.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Applies only to providers already in the list; a list built later by
     * createProviderPriorityLists does not receive this value from here.
     */
    protected void setAutoRefreshProvidersSDK(boolean autoRefresh) {
        AdsATALog.i("WelviToSDK: " + this.getClass().getName() + ".setAutoRefresh("+autoRefresh+")");

        for (int inx = 0; inx < adProvidersList.size(); inx++) {
            BannerProvider providerIns = adProvidersList.get(inx);
            if (providerIns != null) {
                providerIns.setAutoRefresh(autoRefresh);
            }
        }
    }

    protected void loadNextAd() {
        if (adProvidersList.size() == 0) {
            return;
        }
        try {
            // Each reload restarts from the first provider rather than the one currently shown.
            adProviderIndex = 0;
            adProvidersList.get(adProviderIndex).loadNextAd();
        } catch (NullPointerException e){
            AdsATALog.i("#ADSMANAGER-BANNER NOTIFICATION: There is no available Banner AdProvider. Probably you didn't initialize this adType.");
            isBannerAvailable = false;
            // Set to -1 so that the increment in nextProviderToShowAd brings it back to 0. The
            // failure report is skipped, and the retry starts again from the first provider.
            adProviderIndex = -1;
            nextProviderToShowAd();
        }
    }
}
