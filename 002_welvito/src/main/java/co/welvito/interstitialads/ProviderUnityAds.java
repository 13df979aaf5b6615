/*
 * Adapts the Unity Ads SDK to the interstitial provider base. init keeps the activity, registers
 * this provider with a shared ListenerAdapter for load events and starts the SDK, which then sends
 * its callbacks to that adapter. The adapter forwards them through the single-listener hooks to
 * this class, which passes each on to the base class methods. init has to run before showAd,
 * because showAd reports a failed show while no activity is stored.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Proveedor de anuncios UnityAds
 *
 */
public final class ProviderUnityAds extends InterstitialProviderBase implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    /**
     * Held weakly so the provider does not keep a finished activity alive; it stays null until
     * init runs.
     */
    private WeakReference<Activity> refActivity;

    /**
     * Looks up the Unity Ads class by reflection, so callers learn whether the SDK is present
     * without a linkage error.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.unity3d.ads.UnityAds");
            return true;
        } catch (ClassNotFoundException e) {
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
        refActivity = new WeakReference<>(activity);
        // The adapter is registered before initialize so that the readiness and error callbacks it
        // receives reach this provider.
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        listenerAdapter.addLoadEventsListener(this);
        UnityAds.initialize(activity, getProvider().getAppId(), listenerAdapter);
    }

    /**
     * When getZone yields null for a zone, the app key serves as the placement id.
     */
    private String getPlacementId(String zone){
        String placement = getProvider().getZone(zone);
        if(placement==null)
            placement=getProvider().getAppKey();
        return placement;
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && UnityAds.isReady(getPlacementId(zone));
    }

    @Override
    public void showAd(String zone) {
        if(refActivity==null){
            showFailed();
            return;
        }

        Activity activity = refActivity.get();
        String placement = getPlacementId(zone);
        // The placement must be ready and the activity must still be reachable; if either check
        // fails, the show fails instead of calling UnityAds.show.
        if (UnityAds.isReady(placement) && activity!=null) {
            ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
            // This provider becomes the target of show events before playback starts, so start,
            // reward and close are routed here.
            listenerAdapter.show(this);
            UnityAds.show(activity, placement);
        } else
            this.showFailed();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (initializationState == 0) return;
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

    public static class ListenerAdapter extends SingleListenerAdapterBase implements IUnityAdsListener {
        protected static SingleListenerAdapterBase instance;

        protected ListenerAdapter() {
        }

        public void onUnityAdsReady(String s) {
            loadSuccess();
        }

        @Override
        public void onUnityAdsStart(String s) {
            start();
        }

        /**
         * A reward is reported only for COMPLETED, and before close; skipped or errored playbacks
         * still end with close.
         */
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardComplete();
            }
            close();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            loadFail(message);
        }
    }
}
