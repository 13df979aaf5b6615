/*
 * Runs a waterfall of ad providers. A populate adapter fills an ordered provider list, and
 * providers are then initialized one at a time until the cache size has loaded. A show request
 * walks the list from adProviderIndex until a provider of the matching type is available. RTB
 * providers are initialized on demand and report back through successInitRTBProvider or
 * failureInitRTBProvider, which resume the walk. A first pass honours each provider's session
 * limit; when it runs off the end, limits are reset and an uncapped pass follows. A scheduled
 * check re-runs initialization on the main looper every 10 seconds until some provider loads.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.welvito.common.WelviToContext;
import co.welvito.common.CacheSettings;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * InterstitialAds backend
 */

public final class InterstitialAdsManager {

	private WelviToContext aContext = null;
	private List<InterstitialProvider> adProvidersList = new ArrayList<InterstitialProvider>();

	/**
	 * Index of the next provider to try during a show walk; it returns to 0 after a show or once
	 * it passes the end of the list.
	 */
	private int adProviderIndex = 0;
	/**
	 * Fallback for when the walk finds nothing. It starts as the first populated provider and then
	 * follows the last loaded or shown provider.
	 */
	private InterstitialProvider reservedProvider = null;

	private boolean initializationStarted = false;
	private boolean firstAdLoad = true;
	private boolean isShowing;
	/**
	 * Whether the current walk honours session limits; the RTB callbacks read it to continue in
	 * the same mode.
	 */
	private boolean isWithLimit;
	/**
	 * Set when the last list entry is the one initialized, or when the waterfall is RTB-only;
	 * while set, startInitializationNextProvider returns at once.
	 */
	private boolean allInitialized = false;
	/**
	 * True while an RTB provider initializes for a show; both show methods ignore requests until
	 * an RTB callback clears it.
	 */
	private boolean isInitializedWaiting = false;
	/**
	 * Loads since the last reset, compared with getCacheSize to decide whether more providers
	 * should start.
	 */
	private int loadedProviderCount = 0;
	private int rtbProviderCount = 0;
	/**
	 * Set when a show is requested before any provider exists; providerLoadedSuccess then retries
	 * that show with zoneToShow.
	 */
	private boolean tryShowWhenNotInitialized = false;
	private String zoneToShow = null;
	private String mAdType = "interstitial";

	private LogApi logApi;

	protected String getAdType() {
		return mAdType;
	}

	public InterstitialAdsManager(WelviToContext aContext) {
		if (aContext == null) {
			throw new IllegalArgumentException("WelviToContext can't be null");
		}
		this.aContext = aContext;
	}

	public WelviToContext getWelviToContext() {
		return aContext;
	}

	/**
	 * A setting of zero or less falls back to ACTIVE_PROVIDER_LIMIT: a setting of 0 gives 2, while
	 * a setting of 3 gives 3.
	 */
	private int getCacheSize() {
		CacheSettings cs = getWelviToContext().getWaterfallCacheSettings().get(getAdType());
		if (cs.getCacheSize() > 0) {
			return cs.getCacheSize();
		} else {
			return ACTIVE_PROVIDER_LIMIT;
		}
	}

	/**
	 * Returns the weight of the first available provider in list order, checked against zoneToShow
	 * and parsed from its string form, or 0 when none is available.
	 */
	public int getHighestAvailableWeight() {
		for (int inx = 0; inx < adProvidersList.size(); inx++) {
			InterstitialProvider providerInst = adProvidersList.get(inx);
			if (providerInst.isAvailable(zoneToShow)) {
				return Integer.parseInt(providerInst.getProvider().getProviderWeight());
			}
		}
		return 0;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public boolean isAvailable(String adType, String zone) {
		// Providers are asked nothing when the waterfall is RTB-only. An empty list also counts as
		// RTB-only, since 0 equals its size.
		if (isOnlyRTBWaterfall()) {
			return true;
		}

		for (int inx = 0; inx < adProvidersList.size(); inx++) {
			InterstitialProvider providerInst = adProvidersList.get(inx);
			// Asking for "interstitial" matches a provider of any type.
			if ((adType.equals("interstitial") || providerInst.getAdType().equals(adType))
					&& providerInst.isAvailable(zone)) {
				return true;
			}
		}

		// When nothing is available and exactly the cache size has loaded, the counter is cleared
		// and one more provider starts, so polling availability also advances caching.
		if (!allInitialized && loadedProviderCount == getCacheSize()) {
			loadedProviderCount = 0; //reset counter to start next providers
			startInitializationNextProvider();
		}
		
		return false;
	}

	public boolean isInitialized() {
		return (adProvidersList.size() > 0);
	}

	/**
	 *
	 * @param zone zone to show the ad in
	 *
	 */
	public void showInterstitial(String zone) {
		// Ignored while an RTB provider is still initializing for an earlier request.
		if (!isInitializedWaiting) {
			displayInterstitial("interstitial", zone);
		}
	}

	/**
	 * 
	 * @param zone zone to show the ad in
	 * 
	 */
	public void showInterstitial(String adType, String zone) {
		if (!isInitializedWaiting) {
			displayInterstitial(adType, zone);
		}
	}

	private void displayInterstitial(String adType, String zone) {
		// With no providers yet, the request is remembered for providerLoadedSuccess and logged.
		// The walk still runs and then reports that no providers are ready.
		if (!isInitialized()) {
			tryShowWhenNotInitialized = true;
			zoneToShow = zone;
			LogApi.send(aContext, adType, false, false, 0, 1, 0, 72417, null, "2");
		}

		if (!findProviderToShowAd(aContext.getActivity(), adType, zone)) {
			// Without a listener the reserved provider is forced. An RTB reserved provider is
			// initialized rather than shown, and its result comes back through the RTB callbacks.
			boolean forceShow = true;
			if (aContext.getInterstitialListener() != null) {
				forceShow = aContext.getInterstitialListener().onInterstitialFailedToShow(adType);
			}
			if (forceShow && reservedProvider != null) {
				try {
					if (reservedProvider.isRTB()) {
						reservedProvider.initializeProviderSDK(aContext.getActivity(), zone);
						isInitializedWaiting = true;
					} else {
						reservedProvider.showAd(zone);
					}
					AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[reserved] =%s= show.",
							adType, reservedProvider.getProvider().getProviderName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}

	protected boolean findProviderToShowAd(Activity activity, String adType, String zone) {
		return findProviderToShowAd(activity, adType, zone, null, true);
	}

	protected boolean findProviderToShowAd(Activity activity, String adType, String zone, LogApi logger, boolean withLimit) {
		// The logger is kept in the field so that the RTB callbacks and click logging reuse it for
		// this walk.
		final LogApi logApi = logger != null ? logger : getLogApi();
		this.logApi = logApi;

		this.isWithLimit = withLimit;
		if (adProvidersList.size() > 0) {

			// The index has passed the end, which only happens on the uncapped pass or with a
			// logger-driven call. For example, with 3 providers and none available, the walk tries
			// indexes 0 to 2 capped, then 0 to 2 uncapped, then lands here and returns false.
			if (adProvidersList.size() <= adProviderIndex) {
				adProviderIndex = 0; // reset index to prepare for another selection

				if (!allInitialized && loadedProviderCount == getCacheSize()) {
					loadedProviderCount = 0; //reset counter to start next providers
					startInitializationNextProvider();
				}

				AdsATALog.i(String.format(
						"#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider. Probably was initialized wrong adType.",
						adType));

				logApi.send(false, false, -2, 1, 0, zone, 72414, null);

				return false;
			} else {
				InterstitialProvider providerInst = adProvidersList.get(adProviderIndex);

				if (adType.equals("interstitial") || providerInst.getAdType().equals(adType)) {

					if (providerInst.isRTB()) {
						// Returns true before anything is shown; the outcome arrives in
						// successInitRTBProvider or failureInitRTBProvider, which continue from
						// this same index.
						isInitializedWaiting = true;
						providerInst.initializeProviderSDK(activity, zone);
						return true;
					} else {

						// shouldShow is the provider's session limit, and it is ignored on the
						// uncapped pass.
						if (providerInst.isAvailable(zone) && (providerInst.getProvider().shouldShow() || isWithLimit == false)) {
							tryShowWhenNotInitialized = false;						
							isShowing = true;
							providerInst.showAd(zone);
							providerInst.getProvider().incShow();

							AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.",
									adType, adProviderIndex, providerInst.getProvider().getProviderName()));

							logApi.send(true, false, adProviderIndex, Integer.parseInt(providerInst.getProvider().getProviderId()),
									providerInst.getRtbProviderId(), zone, 0, null);

							reservedProvider = providerInst;
							// After showing from the last list entry while the cache is full, the
							// counter restarts at 1 and another provider starts initializing.
							if (!allInitialized && loadedProviderCount == getCacheSize() && adProviderIndex == adProvidersList.size() - 1) {
								loadedProviderCount = 1; //reset counter to continue initializing the remaining providers
								startInitializationNextProvider();
							}
							adProviderIndex = 0;
							return true;
						} else {
							// An unavailable provider is asked to initialize again with no tag
							// before the walk moves past it, so it may be ready for a later
							// request.
							providerInst.initializeProviderSDK(activity, null);

							logApi.send(false, false, adProviderIndex, Integer.parseInt(providerInst.getProvider().getProviderId()),
									providerInst.getRtbProviderId(), zone, 72414, null);

							adProviderIndex++;
							// Running off the end of a capped pass clears every session limit and
							// restarts from index 0 without limits.
							if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
								adProviderIndex = 0;
								resetBan(); //reset session limit for every provider
								return findProviderToShowAd(activity, adType, zone, logApi, false);
							} else {
								return findProviderToShowAd(activity, adType, zone, logApi, isWithLimit);
							}
						}
					}
				} else {
					adProviderIndex++;
					// A provider of another type ends the capped pass the same way.
					if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
						adProviderIndex = 0;
						resetBan(); //reset session limit for every provider
						return findProviderToShowAd(activity, adType, zone, logApi, false);
					}
					return findProviderToShowAd(activity, adType, zone, logApi, isWithLimit);
				}
			}
		} else {
			AdsATALog.i(String.format(
					"#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no ready %s AdProviders. Please check WelviTo.isAvailableAd(WelviTo.%s) method or use callbacks.",
					adType, adType.toUpperCase()));

			logApi.send(false, false, 0, 1, 0, zone, 72416, null);
			
			return false;
		}
	}

	/**
	 * Clears the session limit of every provider before an uncapped pass.
	 */
	private void resetBan() {
		for(int inx = 0; inx < adProvidersList.size(); inx++){
			InterstitialProvider providerInst = adProvidersList.get(inx);
			providerInst.getProvider().resetBan();
		}
	}

	protected void providerLoadedSuccess(InterstitialProvider provider, String adType) {
			// Each load bumps the counter, retries a pending show, and starts another provider
			// while fewer than the cache size have loaded. With a cache of 2, the first load gives
			// 1 and starts the next provider; the second gives 2 and stops caching until the
			// counter is reset.
			loadedProviderCount++;	
			
			if (tryShowWhenNotInitialized && isShowing() == false) {
				displayInterstitial(adType, zoneToShow);
			}
			
			if (loadedProviderCount < getCacheSize()) {
				startInitializationNextProvider();
			}

		AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %sProvider %s loaded success.", adType, provider
				.getProvider().getProviderName()));

		reservedProvider = provider;
	}

	void startInitializationNextProvider() {
		startInitializationNextProvider(true);
	}

	/**
	 * Starts at most one non-RTB provider per call, because the loop breaks after the first start.
	 * With onlyNotSterted true, only providers in state 0 qualify; with false, the first non-RTB
	 * provider is initialized again. If the last entry is non-RTB and already started, forceInit
	 * repeats the call with false. For example, with A and B both started, the second call
	 * re-initializes A.
	 */
	void startInitializationNextProvider(boolean onlyNotSterted) {
		if (allInitialized) {
			return;
		}
		boolean forceInit = false;
		// Counted afresh on each call, so only a list of RTB providers alone counts as RTB-only.
		rtbProviderCount = 0;
		for (int inx = 0; inx < adProvidersList.size(); inx++) {
			InterstitialProvider providerInst = adProvidersList.get(inx);

			if (providerInst.isRTB() == false) {
				if (providerInst.getInitializationState() == 0 || onlyNotSterted == false) {
					providerInst.initializeProviderSDK(aContext.getActivity(), null);

					// allInitialized is set only when the provider just started is the last list
					// entry.
					if (inx == adProvidersList.size() - 1) {
						allInitialized = true;
					}
					break;

				} else if (inx == adProvidersList.size() - 1) {
					forceInit = true;
				}
			} else {
				rtbProviderCount++;
			}
		}

		if (isOnlyRTBWaterfall()) {
			allInitialized = true;
		}

		if (forceInit && onlyNotSterted == true) {
			startInitializationNextProvider(false);
		}
	}

	/**
	 * Fills the provider list through the populate adapter and optionally starts caching.
	 */
	public void createProviderPriorityLists(String adType, InterstitialAdProviderPopulateAdapter populateAdapter, boolean startCachingImmediately) {
		AdsATALog.i(String.format("WelviToSDK: %s module initialization started.", adType));
		// The list is replaced and then filled by the adapter, which receives this manager. A
		// NullPointerException here is printed and swallowed, keeping whatever the adapter had
		// added.
		try {
			this.mAdType = adType;
			adProviderIndex = 0;
			rtbProviderCount = 0;
			adProvidersList = new ArrayList<InterstitialProvider>();
			populateAdapter.populate(adProvidersList, this);

			if (adProvidersList.size() > 0) {
				// Set first interstitial provider as reserved so that it can be shown later
				this.reservedProvider = adProvidersList.get(0);
				if (startCachingImmediately) {
					initializeAllProviders();
				}
				AdsATALog.i(String.format("==========\nWelviToSDK: Instantiating %sProvider with the highest eCPM...", adType));
			} else {
				AdsATALog.i(String.format(
						"#ADSMANAGER-INTERSTITIAL NOTIFICATION: There is no available %s AdProvider for further initialization.",
						adType));
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public boolean isInitializationStarted()
	{
		return initializationStarted;
	}

	public void stop() {
		// Counters, the reserved provider and the periodic check are reset, and each provider is
		// stopped. The list itself, isShowing, isInitializedWaiting and zoneToShow are left as
		// they are.
		initializationStarted = false;
		firstAdLoad = true;
		adProviderIndex = 0;
		reservedProvider = null;
		allInitialized = false;
		loadedProviderCount = 0;
		rtbProviderCount = 0;
		tryShowWhenNotInitialized = false;
		// The periodic check ends here and its thread is released; initializeAllProviders starts a
		// new one.
		if (checkInitializationWorker != null) {
			checkInitializationWorker.shutdownNow();
			checkInitializationWorker = null;
		}
		checkInitializationFuture = null;

		for (int inx = 0; inx < adProvidersList.size(); inx++) {
			InterstitialProvider providerInst = adProvidersList.get(inx);
			providerInst.stop();
		}
	}

	/**
	 * Starts provider initialization and schedules a periodic initialization check
	 */
	public void initializeAllProviders() {
		// initializationStarted gates the periodic check, updateProvidersSDK and the first-load
		// and load-fail notifications.
		initializationStarted = true;
		startInitializationNextProvider();
		
		// No periodic check runs for an RTB-only list, since startInitializationNextProvider
		// starts no RTB provider.
		if (!isOnlyRTBWaterfall()) {
			checkInitialization();
		}
	}

	private static final int REINIT_INTERVAL_SEC = 10;
	private static final int ACTIVE_PROVIDER_LIMIT = 2;
	
	private ScheduledExecutorService checkInitializationWorker = null;
	private ScheduledFuture checkInitializationFuture = null;

	/**
	 * Keeps at most one pending check; the worker is created once and reused until stop(). The
	 * check repeats every REINIT_INTERVAL_SEC (10 s) until some provider reports a load. The
	 * scheduler thread only times it: the check runs on the main looper, where providers report
	 * and ads show, and listener calls go through runOnUiThread.
	 */
	void checkInitialization() {

		if (checkInitializationWorker == null) {
			checkInitializationWorker = Executors
							.newSingleThreadScheduledExecutor();
		}
		if (checkInitializationFuture != null) {
			return;
		}
		final Runnable check = new Runnable() {
			@Override
			public void run() {
				// Cleared first so that the checkInitialization call below can schedule the next
				// run.
				checkInitializationFuture = null;

				// A check that was already on its way when stop() ran does nothing.
				if (initializationStarted && loadedProviderCount == 0) {
					// If every provider was started and none is available, the listener gets "No
					// Fill", and the flag is cleared so initialization can run again. isAvailable
					// itself may also start a provider here.
					if (allInitialized && !isAvailable(mAdType, zoneToShow)) {
						notifyInterstitialLoadFail();
						allInitialized = false; // allInitialized set true in startInitializationNextProvider()
					}
					startInitializationNextProvider();
					checkInitialization();
				}
			}
		};
		checkInitializationFuture = checkInitializationWorker.schedule(new Runnable() {
			@Override
			public void run() {
				// The scheduler thread only waits; the check itself runs on the main thread.
				new Handler(Looper.getMainLooper()).post(check);
			}
		}, REINIT_INTERVAL_SEC, TimeUnit.SECONDS);
	}

	/**
	 * Some providers require update during application life cycles, inside the activity
	 */
	public void updateProvidersSDK(ProviderUpdateAction action, Activity activity) {
		// Ignored before initializeAllProviders or after stop.
		if (!initializationStarted) {
			return;
		}

		AdsATALog.i("WelviToSDK: " + this.getClass().getName() + ".updateProvidersSDK(" + action + ")");
		
		// Any action other than RESUME drops a pending show request.
		if (action != ProviderUpdateAction.RESUME) {
			tryShowWhenNotInitialized = false;
		}

		for (int inx = 0; inx < adProvidersList.size(); inx++) {
			InterstitialProvider providerInst = adProvidersList.get(inx);
			// Only providers whose state is not 0 are updated.
			if (providerInst.getInitializationState() != 0) {
				providerInst.updateProviderSDK(action, activity);
			}
		}

	}

	protected void initializeProviderCrash(InterstitialProvider providerInst) {
		AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: Provider %s initialize crash.",
				providerInst.getProvider().getProviderName()));

		if (providerInst != null && providerInst.getProvider() != null) {
			// The -3 in the index slot marks an initialization crash in the log.
			LogApi.send(aContext, mAdType, false, false, -3, Integer.parseInt(providerInst.getProvider().getProviderId()),
					providerInst.getRtbProviderId(), 72418, null, "I");
		}
	}

	public void dismiss() {
		if (reservedProvider != null) {
			reservedProvider.dismiss();
		}
	}

	/**
	 * Return true if is first ad loaded true
	 */
	protected boolean isFirstAdLoad() {
		return firstAdLoad;
	}

	protected void notifyFirstInterstitialLoad(final String provider) 
	{
		if (!initializationStarted) {
			return;
		}

		// Cleared here, so isFirstAdLoad reports false from the first load onward.
		firstAdLoad = false;

		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					aContext.getInterstitialListener().onFirstInterstitialLoad(mAdType, provider);
				}
			});
		}
	}

	protected void notifyInterstitialLoadFail() {
		if (!initializationStarted)
		{
			return;
		}

		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialFailLoad(mAdType, "No Fill");
				}
			});
		}
	}

	protected void notifyInterstitialStarted(final String adType, final String provider) {
		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialStarted(adType, provider);
				}
			});
		}
	}

	protected void notifyInterstitialClicked(final InterstitialProvider providerInst) {
		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Reuses the logger of the current walk, or creates a new one once
					// notifyInterstitialClosed has cleared it.
					LogApi log = logApi != null ? logApi : getLogApi();
					log.send(true, true, adProviderIndex,
							Integer.parseInt(providerInst.getProvider().getProviderId()), providerInst.getRtbProviderId(), zoneToShow, 0, null);
					aContext.getInterstitialListener().onInterstitialClicked(providerInst.getAdType(), providerInst.getProvider().getProviderName());
				}
			});
		}
	}

	protected void notifyInterstitialClosed(final String adType, final String provider) {
		// Clearing isShowing lets providerLoadedSuccess retry a pending show again.
		logApi = null;
		isShowing = false;
		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					aContext.getInterstitialListener().onInterstitialClosed(adType, provider);
				}
			});
		}
	}

	public void notifyRewardedCompleted(final String adProvider) {
		Activity activity = aContext.getActivity();
		if (aContext.getInterstitialListener() != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					RewardedAdValues currency = aContext.getCurrencySettings();
					aContext.getInterstitialListener().onRewardedCompleted(adProvider, currency.getName(), currency.getValue());
				}
			});
		}
	}

	private LogApi getLogApi() {
		return new LogApi(aContext, mAdType);
	}

	protected boolean isOnlyRTBWaterfall() {
		// rtbProviderCount is set only by startInitializationNextProvider and stops at its break,
		// so a non-empty list reads as RTB-only only after a full pass that found no other kind.
		return rtbProviderCount == adProvidersList.size();
	}

	public void failureInitRTBProvider(Activity activity, InterstitialProvider providerInst, String adType) {
		// Logs the failure, advances past this provider and continues the walk under the same
		// end-of-pass rules as findProviderToShowAd. With a null activity the index still
		// advances, but the walk does not resume.
		isInitializedWaiting = false;						

		final LogApi logApi = this.logApi != null ? this.logApi : getLogApi();
		logApi.send(false, false, adProviderIndex, Integer.parseInt(providerInst.getProvider().getProviderId()),
				providerInst.getRtbProviderId(), zoneToShow, 72414, null);

		adProviderIndex++;
		if (isWithLimit && adProviderIndex >= adProvidersList.size()) {
			adProviderIndex = 0;
			resetBan(); //reset session limit for every provider
			if (activity != null) {
				findProviderToShowAd(activity, adType, zoneToShow, logApi, false);
			}
		} else if (activity != null) {
			findProviderToShowAd(activity, adType, zoneToShow, logApi, isWithLimit);
		}
	}

	public void successInitRTBProvider(Activity activity, InterstitialProvider providerInst, String adType) {
		// Mirrors the show branch of the walk, using zoneToShow as the zone. A provider that
		// cannot be shown is handled as a failed RTB initialization.
		isInitializedWaiting = false;						

		final LogApi logApi = this.logApi != null ? this.logApi : getLogApi();

		if (providerInst.isAvailable(zoneToShow) && (providerInst.getProvider().shouldShow() || isWithLimit == false)) {
			tryShowWhenNotInitialized = false;						
			isShowing = true;
			providerInst.showAd(zoneToShow);
			providerInst.getProvider().incShow();

			AdsATALog.i(String.format("#ADSMANAGER-INTERSTITIAL NOTIFICATION: %s AdProvider[%d] =%s= show.",
					adType, adProviderIndex, providerInst.getProvider().getProviderName()));

			logApi.send(true, false, adProviderIndex, Integer.parseInt(providerInst.getProvider().getProviderId()),
					providerInst.getRtbProviderId(), zoneToShow, 0, null);

			reservedProvider = providerInst;
			if (!allInitialized && loadedProviderCount == getCacheSize() && adProviderIndex == adProvidersList.size() - 1) {
				loadedProviderCount = 1; //reset counter to continue initializing the remaining providers
				startInitializationNextProvider();
			}
			adProviderIndex = 0;
		} else {
			failureInitRTBProvider(activity, providerInst, adType);
		}
	}
}
