/*
 * Loads native ads by walking a queue of provider names, asking each provider for the ads still
 * needed and moving on when one fails. The static loadAd builds one adapter per request and keeps
 * it in adRequests until onCompletion removes it; provider callbacks that arrive after that are
 * ignored. Results are posted to the main looper and reported through LogApi. notifyLoadAd or
 * notifyFailLoadAd then decides the next step, with the listener's Action choosing retry, next
 * provider or stop. attemptCount counts retries and full passes together and ends the request once
 * the budget is spent.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.os.Handler;

import co.welvito.common.AdProviderDTO;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;
import co.welvito.logger.LogApi;

import java.util.ArrayList;
import java.util.List;

public final class WelviToNative implements NativeAdProvider.OnAdLoadListener, NativeAdProvider.OnAdClickListener {
    public static final int MAX_ATTEMPT_COUNT = 5;

    /** Stores references to be not cleared by GC */
    private static List<WelviToNative> adRequests = new ArrayList<>();

    private Context context;
    /**
     * Provider names in waterfall order. currentProviderIndex points into this list and may equal
     * its size to mean the pass is over.
     */
    private List<String> queue;
    private int count;
    /**
     * When true, a successful load continues with the next provider instead of restarting from the
     * top of the queue.
     */
    private boolean random;
    /**
     * When true, each batch goes to the listener as it arrives; otherwise ads are collected and
     * delivered once count is reached.
     */
    private boolean async;

    private int currentProviderIndex;
    private int lastLoadedProviderIndex;
    private AdLoadListener adLoadListener;
    private NativeAdsManager nativeAdsManager;

    /**
     * Every ad received so far for this request; comparing its size with count decides whether to
     * keep loading.
     */
    private List<NativeAd> ads = new ArrayList<>();
    int attemptCount = 0;
    private LogApi logApi;

    /** Avoid instantiating adapter itself, make all job via this static method.
     *  Works as "load" method. */
    protected static void loadAd(NativeAdsManager nativeAdsManager, Context context, int count, boolean random, boolean async, AdLoadListener adLoadListener) {
        // Returns without any listener callback when the manager is not initialized or its queue
        // is empty.
        if (!nativeAdsManager.isInitialized()) {
            AdsATALog.i("#WelviToNative NOTIFICATION: There is no available Native AdProvider. Probably you didn't initialize this adType.");
            return;
        }

        List<String> queue = nativeAdsManager.getProviderQueue();
        if (queue.size() == 0) {
            AdsATALog.i("#WelviToNative NOTIFICATION: There is no available Native AdProvider. Probably you didn't initialize this adType.");
            return;
        }

        WelviToNative adapter = new WelviToNative(nativeAdsManager, context, queue, count, random, async, adLoadListener);
        synchronized (adRequests) {
            adRequests.add(adapter);
        }
        AdsATALog.i(String.format("#WelviToNative: Start loading %s providers, count=%d, random=%b, async=%b", queue.size(), count, random, async));
        // RETRY_SAME_PROVIDER here raises attemptCount from 0 to 1 and starts at index 0, the
        // first provider.
        adapter.makeStep(Action.RETRY_SAME_PROVIDER);
    }

    private WelviToNative(NativeAdsManager nativeAdsManager, Context context, List<String> queue, int count, boolean random, boolean async, AdLoadListener adLoadListener) {
        this.nativeAdsManager = nativeAdsManager;
        this.context = context;
        this.queue = queue;
        this.count = count;
        this.random = random;
        this.async = async;
        this.adLoadListener = adLoadListener;
        this.logApi = new LogApi(nativeAdsManager.getWelviToContext(), "native");
    }

    /**
     * Removing the adapter from adRequests both releases it and marks it done for isCompleted, so
     * later provider callbacks return early.
     */
    private void onCompletion() {
        synchronized (adRequests) {
            adRequests.remove(this);
            System.gc();
        }
    }

    private boolean isCompleted() {
        return !adRequests.contains(this);
    }

    private void loadAd() {
        // Init Test Ad
        if (WelviTo.isTestModeEnabled()) {
            if (async) {
                for (int i = 0; i < count; i++) {
                    List<NativeAd> testAds = new ArrayList<>();
                    NativeAd ad = new TestNativeAd(context);
                    testAds.add(ad);
                    if (adLoadListener != null) {
                        adLoadListener.onLoadAd(testAds, "test");
                    }
                }
            } else {
                List<NativeAd> testAds = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    NativeAd ad = new TestNativeAd(context);
                    testAds.add(ad);
                }
                if (adLoadListener != null) {
                    adLoadListener.onLoadAd(testAds, "test");
                }
            }
            return;
        }

        // Reaching the end of the queue wraps back to the first provider and counts as an attempt.
        // The request ends when the budget is used up, or, for count 1, after a pass with no ad.
        // With count 3 and one ad after the first pass, attemptCount goes from 1 to 2 and the
        // queue is tried again.
        if (queue.size() <= currentProviderIndex) {
            currentProviderIndex = 0;
            if (attemptCount >= MAX_ATTEMPT_COUNT || (count == 1 && ads.size() == 0)) {
                // Ads kept from earlier passes are delivered as a partial set instead of reporting
                // failure. Async has handed each batch to the listener already.
                if (ads.size() > 0 && adLoadListener != null) {
                    if (!async) {
                        adLoadListener.onLoadAd(ads, "");
                    }
                } else {
                    notifyFailLoadAdAllProviders();
                }
                onCompletion();
                return;
            } else {
                attemptCount++;
            }
        }

        String providerName = queue.get(currentProviderIndex);
        AdsATALog.i(String.format("#WelviToNative: Selected provider %s", providerName));
        // createProvider can return null when the manager has no provider for the name. That
        // provider is then skipped without asking the listener.
        NativeAdProvider provider = createProvider(providerName);
        boolean skipRTB = false;

        if (adLoadListener != null) {
            // The listener is asked on every step, so it can turn RTB skipping on or off between
            // providers.
            skipRTB = adLoadListener.onShouldSkipRTBProviders();
        }

        if (provider == null) {
            AdsATALog.i(String.format("#WelviToNative: Unreachable provider %s", providerName));
            AdsATALog.i("#WelviToNative: Trying NEXT one");
            makeStep(Action.TRY_NEXT_PROVIDER);
            return;
        }

        // RTB Provider Skiped by DELEGATE
        if (provider.isRTB() && skipRTB) {
            AdsATALog.i(String.format("#WelviToNative: RTB Provider Skiped by DELEGATE >> id = %s", providerName));
            AdsATALog.i("#WelviToNative: Trying NEXT one");
            makeStep(Action.TRY_NEXT_PROVIDER);
            return;
        }

        AdsATALog.i(String.format("#WelviToNative: REQUEST ADS on provider %s", providerName));
        // Only the shortfall is requested: with count 5 and 2 ads already held, the provider is
        // asked for 3.
        provider.loadAd(count - ads.size());
    }

    /**
     * Advances the waterfall. RETRY_SAME_PROVIDER keeps the index and spends one attempt.
     * TRY_NEXT_PROVIDER moves to the next index, which loadAd wraps at the end. NONE ends the
     * request.
     */
    private void makeStep(Action action) {
        switch (action) {
            case RETRY_SAME_PROVIDER:
                attemptCount++;
                // A retry past the budget ends the request as a pass past the end of the queue does.
                if (attemptCount > MAX_ATTEMPT_COUNT) {
                    currentProviderIndex = queue.size();
                }
                loadAd();
                break;
            case TRY_NEXT_PROVIDER:
                currentProviderIndex++;
                loadAd();
                break;
            default:
                onCompletion();
                break;
        }
    }

    // NativeAdProvider.OnAdLoadListener
    @Override
    public void onLoadAdSuccess(final List<NativeAd> nativeAds, final NativeAdProvider provider) {
        // Callbacks for a request that has already finished are dropped.
        if (isCompleted()) {
            return;
        }
        provider.setOnAdClickListener(this);
        if (nativeAds != null) {
            lastLoadedProviderIndex = currentProviderIndex;
            // The result is logged and handled on the main thread, so listener callbacks and
            // further steps run there.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logApi.send(true, false, currentProviderIndex, provider.getProviderId(), provider.getRtbProviderId(), 0, null);
                    notifyLoadAd(nativeAds);
                }
            });
        } else {
            // A null list from the provider is handled as a failure.
            onLoadAdFailed("ERROR parsing received Ad", provider);
        }
    }

    // NativeAdProvider.OnAdLoadListener
    @Override
    public void onLoadAdFailed(final String error, final NativeAdProvider provider) {
        if (isCompleted()) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logApi.send(false, false, currentProviderIndex, provider.getProviderId(), provider.getRtbProviderId(), 72414, null);
                // The listener's reply to the failure picks the next step. If the reply is NONE,
                // notifyFailLoadAd has already ended the request before makeStep runs.
                Action action = notifyFailLoadAd(error);
                makeStep(action);
            }
        });
    }

    // NativeAdProvider.OnAdClickListener
    @Override
    public void onAdClick(NativeAdProvider provider) {
        // Logs the click with the current queue position and the provider's ids.
        logApi.send(true, true, currentProviderIndex, provider.getProviderId(), provider.getRtbProviderId(), 0, null);
    }

    private NativeAdProvider createProvider(String providerName) {
        // The lookup uses queue.get(currentProviderIndex), which is the same name that loadAd
        // passes as providerName.
        AdProviderDTO provider = nativeAdsManager.getWelviToContext().getProvider(queue.get(currentProviderIndex), "native");
        AdsATALog.i(String.format("#WelviToNative: init provider %s: %s", provider.getProviderName(), provider.getProviderECPM()));
        return nativeAdsManager.getProvider(context, provider, this);
    }

    private void notifyLoadAd(List<NativeAd> nativeAds) {
        String providerName = "";
        // The index is checked before use because it can sit outside the queue; in that case the
        // provider name stays empty.
        if (currentProviderIndex < queue.size()) {
            providerName = queue.get(currentProviderIndex);
        } else {
            AdsATALog.i(String.format("#WelviToNative: Current Provider Index = %s is not in Providers Queue range = {0,%s}", currentProviderIndex, queue.size()));
        }
        AdsATALog.i(String.format("#WelviToNative: Did load ad >> provider id %s", providerName));
        ads.addAll(nativeAds);
        // Async hands over just this batch, while sync waits until ads holds count items and then
        // hands over the whole list. In both modes, while still short of count, random moves on to
        // the next provider and otherwise the queue restarts at its first provider.
        if (async) {
            if (adLoadListener != null) {
                adLoadListener.onLoadAd(nativeAds, providerName);
            }
            // Start loading next ad
            if (ads.size() < count) {
                if (random) {
                    makeStep(Action.TRY_NEXT_PROVIDER);
                } else {
                    // Resetting to 0 and calling loadAd directly, rather than going through
                    // makeStep, spends no attempt.
                    currentProviderIndex = 0;
                    loadAd();
                }
            } else {
                onCompletion();
            }
        } else if (!async && ads.size() < count) {
            if (random) {
                makeStep(Action.TRY_NEXT_PROVIDER);
            } else {
                currentProviderIndex = 0;
                loadAd();
            }
        } else if (adLoadListener != null) {
            adLoadListener.onLoadAd(ads, providerName);
            onCompletion();
        }
    }

    private Action notifyFailLoadAd(String error) {
        String providerName = "";
        if (currentProviderIndex < queue.size()) {
            providerName = queue.get(currentProviderIndex);
        } else {
            AdsATALog.i(String.format("#WelviToNative: Current Provider Index = %s is not in Providers Queue range = {0,%s}", currentProviderIndex, queue.size()));
        }
        AdsATALog.i(String.format("#WelviToNative: Did FAIL load ad >> provider id %s", providerName));
        // Without a listener, or when the listener returns null, the outcome is NONE and loading
        // stops.
        Action action = Action.NONE;
        if (adLoadListener != null) {
            action = adLoadListener.onFailLoadAd(error, providerName);
            if (action == null) {
                action = Action.NONE;
            }
        }
        switch (action) {
            case RETRY_SAME_PROVIDER: {
                AdsATALog.i("#WelviToNative: Trying SAME one");
                break;
            }
            case TRY_NEXT_PROVIDER: {
                AdsATALog.i("#WelviToNative: Trying NEXT one");
                break;
            }
            default: {
                AdsATALog.i(String.format("#WelviToNative: STOPED loading by Delegate >> %s", adLoadListener));
                onCompletion();
                break;
            }
        }
        return action;
    }

    /**
     * Posted to the main looper so that the failure callback runs on the main thread, like the
     * other listener calls.
     */
    private void notifyFailLoadAdAllProviders() {
        AdsATALog.i("#WelviToNative: All Providers did FAIL load ad");
        if (adLoadListener != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adLoadListener.onFailLoadAdAllProviders();
                }
            });
        }
    }

    /**
     * Callbacks that report results to the caller and steer the waterfall.
     * onShouldSkipRTBProviders is consulted before each provider, and onFailLoadAd returns the
     * Action to take after a provider fails.
     */
    public interface AdLoadListener {
        void onFailLoadAdAllProviders();
        void onLoadAd(List<NativeAd> nativeAds, String providerUID);
        boolean onShouldSkipRTBProviders();
        Action onFailLoadAd(String error, String providerUID);
    }

    /**
     * NONE stops loading, RETRY_SAME_PROVIDER asks the current provider again, and
     * TRY_NEXT_PROVIDER moves down the queue.
     */
    public enum Action {
        NONE, RETRY_SAME_PROVIDER, TRY_NEXT_PROVIDER;
    }
}
