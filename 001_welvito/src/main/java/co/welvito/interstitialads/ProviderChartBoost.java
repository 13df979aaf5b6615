/*
 * Adapts Chartboost, whose SDK holds a single global delegate, to the interstitial provider
 * interface. A shared ListenerAdapter owns that delegate and turns its interstitial and rewarded
 * callbacks into load, show, close, click and reward events. This provider registers with the
 * adapter for load events in init and for show events just before each show, and relays what it
 * receives to its own base-class methods. init also applies the GDPR restriction, starts the SDK,
 * runs its create and start steps, and caches the default location and every zone location.
 * Locations come from the zone map, otherwise from the ad type.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

public class ProviderChartBoost extends InterstitialProviderBase implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.chartboost.sdk.Chartboost");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderChartBoost(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }

    @Override
    protected void init(Activity activity, String zone) {
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        // Registration happens on every init, before the delegate is set and caching starts, so
        // load callbacks for the caches below reach this provider.
        listenerAdapter.addLoadEventsListener(this);

        if(interstitialAdsManager.getWelviToContext().isGDPRApplicable()) {
            // Data collection is restricted only when GDPR applies and the stored consent is
            // NOT_CONSENT; any other consent value passes false.
            Chartboost.restrictDataCollection(activity, interstitialAdsManager.getWelviToContext().getGdprUserConsent() == GDPRUserConsent.NOT_CONSENT);
        }

        Chartboost.startWithAppId(activity, getProvider().getAppId(), getProvider().getAppKey());
        Chartboost.setDelegate(listenerAdapter.getAdListener());
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);

        // The null zone resolves through getAdLocation to the fallback location, so the default ad
        // is cached alongside every mapped zone.
        Chartboost.cacheInterstitial(getAdLocation(null));
        for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            Chartboost.cacheInterstitial(entry.getValue());
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) &&
                Chartboost.hasInterstitial(getAdLocation(zone));
    }

    @Override
    public void showAd(String zone) {
        // While any Chartboost view is visible a new show is refused and reported as failed.
        if(Chartboost.isAnyViewVisible()) {
            showFailed();
            return;
        }
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        // Registered for show events before showInterstitial, so the display, close and click
        // callbacks of this show reach this provider.
        listenerAdapter.show(this);
        Chartboost.showInterstitial(getAdLocation(zone));
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // 0: provider not initialized yet
        if(initializationState == 0){
            return;
        }

        // Pause sends onPause then onStop, and resume sends onStart then onResume, following the
        // activity lifecycle order.
        switch (action) {
            case PAUSE:
                Chartboost.onPause(activity);
                Chartboost.onStop(activity);
                break;
            case RESUME:
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
                break;
            case DESTROY:
                Chartboost.onDestroy(activity);
                break;
        }
    }

    @Override
    public void stop() {
        // Tears the SDK down against the context's current activity, which need not be the
        // activity passed to init.
        Activity activity = interstitialAdsManager.getWelviToContext().getActivity();
        Chartboost.onPause(activity);
        Chartboost.onStop(activity);
        Chartboost.onDestroy(activity);
    }

    /**
     * A mapped zone returns its Chartboost location, for example a zone mapped to "LevelEnd" gives
     * "LevelEnd". An unmapped zone gives "Default" when the manager is missing or of type
     * "interstitial", otherwise mAdType.
     */
    private String getAdLocation(String zone) {
        String location = getProvider().getZone(zone);
        if(location == null) {
            location = interstitialAdsManager == null
                    || interstitialAdsManager.getAdType().equals("interstitial") ? "Default" : mAdType;
        }
        return location;
    }

    // OnSingleListenerEvents

    @Override
    public void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onLoadFail(String message) {
        loadFail(message);
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onClick() {
        click();
    }

    @Override
    public void onRewardComplete() {
        rewardComplete();
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }

    // LISTENER ADAPTER

    public static class ListenerAdapter extends SingleListenerAdapterBase {

        /**
         * Read by shouldDisplayRewardedVideo, so Chartboost is told not to display rewarded videos
         * until rewardedInit has been called.
         */
        boolean isRewardedInitialized = false;

        protected ListenerAdapter() {
        }

        public void rewardedInit() {
            isRewardedInitialized = true;
        }

        protected static SingleListenerAdapterBase instance = null;

        public ChartboostDelegate getAdListener() {
            return adListener;
        }

        /**
         * Callbacks ignore the location, so events for any location reach the same adapter
         * methods.
         */
        private ChartboostDelegate adListener = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                loadSuccess();
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            @Override
            public void didCloseInterstitial(String location) {
                close();
            }

            @Override
            public void didClickInterstitial(String location) {
                click();
            }

            @Override
            public void didDisplayInterstitial(String location) {
                start();
            }


            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                return isRewardedInitialized;
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                loadSuccess();
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                loadFail(error.toString());
            }

            // For rewarded videos the dismiss callback is reported as the close, while the close
            // and click callbacks below do nothing.
            @Override
            public void didDismissRewardedVideo(String location) {
                close();
            }

            @Override
            public void didCloseRewardedVideo(String location) {

            }

            @Override
            public void didClickRewardedVideo(String location) {

            }

            // Only completion is reported; the reward amount is not passed on.
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                rewardComplete();
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                start();
            }

        };
    }
}
