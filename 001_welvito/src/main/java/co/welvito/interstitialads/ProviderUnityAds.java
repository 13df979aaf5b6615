/*
 * Wraps Unity Ads for the interstitial provider base. UnityAds.initialize takes one listener, so
 * every SDK event goes through a shared ListenerAdapter obtained with getInstance. init registers
 * this provider for load events on that adapter, and showAd hands the provider to the adapter's
 * show before playing. The OnSingleListener callbacks implemented here map straight onto the base
 * lifecycle methods. Zones resolve to placement ids with an app key fallback, and readiness is
 * always asked of UnityAds instead of being tracked here.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderUnityAds extends InterstitialProviderBase implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    private WeakReference<Activity> refActivity;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.unity3d.ads.UnityAds");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderUnityAds(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }

    @Override
    protected void init(Activity activity, String zone) {
        refActivity = new WeakReference<Activity>(activity);
        // The same adapter instance from getInstance is used here and in showAd, so the SDK
        // reports to the object this provider registered with.
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        listenerAdapter.addLoadEventsListener(this);

        UnityAds.initialize(activity, getProvider().getAppId(), listenerAdapter);
    }

    /**
     * A zone with no mapping uses the app key as the placement id.
     */
    private String getPlacementId(String zone) {
        String placement = getProvider().getZone(zone);
        if(placement == null) {
            placement = getProvider().getAppKey();
        }
        return placement;
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && UnityAds.isReady(getPlacementId(zone));
    }

    @Override
    public void showAd(String zone) {
        // A null reference means init has not run yet.
        if(refActivity == null) {
            showFailed();
            return;
        }

        Activity activity = refActivity.get();

        String placement = getPlacementId(zone);
        // The activity may have been collected since init; in that case the show fails.
        if(UnityAds.isReady(placement) && activity != null) {
            ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
            // The provider is handed to the adapter before UnityAds.show, so the adapter already
            // holds it when the start and finish callbacks arrive.
            listenerAdapter.show(this);
            UnityAds.show(activity, placement);
        }
        else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if(initializationState == 0) {
            return;
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onLoadFail(String error) {
        loadFail(error);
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

    /**
     * Receives the SDK's IUnityAdsListener callbacks and turns them into the base adapter's
     * loadSuccess, start, rewardComplete, close and loadFail calls.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase implements IUnityAdsListener {

        protected static SingleListenerAdapterBase instance = null;

        protected ListenerAdapter() {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // The placement id is not checked, so any placement becoming ready reports a load
            // success.
            loadSuccess();
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            start();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Only a COMPLETED finish grants the reward; any other finish state just closes.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardComplete();
            }
            close();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // Every SDK error is reported as a load failure, including errors that occur while
            // showing.
            loadFail(message);
        }

    }

}
