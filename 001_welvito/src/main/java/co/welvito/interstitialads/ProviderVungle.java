/*
 * Wraps the Vungle SDK for the interstitial provider base, with SDK callbacks routed through a
 * shared ListenerAdapter. On the first init it gathers the placement ids of the video,
 * interstitial and reward configurations, applies GDPR consent and calls Vungle.init. A successful
 * init leads to onLoadSuccess, which loads the app key placement and every zone placement. If
 * Vungle is already initialized, init calls onLoadSuccess directly. showAd plays through
 * Vungle.playAd with the adapter as callback, and rewards are passed on only for the reward ad
 * type.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProviderVungle extends InterstitialProviderBase implements SingleListenerAdapterBase.OnSingleListenerLoadEvents, SingleListenerAdapterBase.OnSingleListenerShowEvents {

    /**
     * Starts as an empty reference so get() returns null before init.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.vungle.warren.Vungle");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderVungle(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    private String getPlacement(String zone) {
        String placement = getProvider().getZone(zone);
        if(placement == null) {
            placement = getProvider().getAppKey();
        }
        return placement;
    }

    @Override
    public void showAd(String zone) {
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        // The provider is registered with the adapter before playAd, so the play callbacks reach
        // it.
        listenerAdapter.show(this);
        Vungle.playAd(getPlacement(zone), new AdConfig(), listenerAdapter);
    }

    @Override
    public boolean isAvailable(String zone) {
        // Readiness is asked of the SDK for the resolved placement; an unmapped zone uses the app
        // key.
        return super.isAvailable(zone) && Vungle.canPlayAd(getPlacement(zone));
    }

    @Override
    protected void init(Activity activity, String zone) {
        mActivity = new WeakReference<Activity>(activity);

        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        // Every instance registers for load events, including those that skip Vungle.init.
        listenerAdapter.addLoadEventsListener(this);

        // Only the first provider to get here initializes the SDK; later ones go straight to
        // loading their placements.
        if(!Vungle.isInitialized()) {

            // Vungle.init receives this list; the same id can appear more than once if it is
            // configured under several ad types.
            List<String> placements = new ArrayList<String>();

            // try to collect all available data for initialization
            AdProviderDTO pDTO = provider.get("video");
            if(pDTO != null) {
                placements.add(pDTO.getAppKey());
                for(Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }

            pDTO = provider.get("interstitial");
            if(pDTO != null) {
                placements.add(pDTO.getAppKey());
                for(Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }

            pDTO = provider.get("reward");
            if(pDTO != null) {
                placements.add(pDTO.getAppKey());
                for(Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }

            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
            if(welviToContext.isGDPRApplicable()) {
                // Consent is sent only when GDPR applies: CONSENT becomes OPTED_IN and any other
                // value becomes OPTED_OUT.
                Vungle.updateConsentStatus(welviToContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
            }
            // The application context is passed rather than the activity.
            Vungle.init(placements, getProvider().getAppId(), activity.getApplicationContext(), listenerAdapter);
        }
        else {
            // Vungle has already been initialized
            onLoadSuccess();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Only DESTROY acts, and it calls stop, which is empty here.
        switch(action) {
            case DESTROY:
                stop();
                break;
            case PAUSE:
            case RESUME:
            default:
                break;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }

    @Override
    public void onLoadSuccess() {
        // Each placement load reports loadSuccess on its own, so a provider with two zones can
        // report it up to three times, once for the app key and once per zone; a failed load goes
        // through onLoadFail.
        Vungle.loadAd(getProvider().getAppKey(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementReferenceId) {
                loadSuccess();
            }

            @Override
            public void onError(String placementReferenceId, Throwable throwable) {
                onLoadFail(throwable.getMessage());
            }
        });
        for(Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            Vungle.loadAd(entry.getValue(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementReferenceId) {
                    loadSuccess();
                }

                @Override
                public void onError(String placementReferenceId, Throwable throwable) {
                    onLoadFail(throwable.getMessage());
                }
            });
        }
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
        // Reward callbacks are dropped unless the ad type is "reward", so interstitial and video
        // views only close.
        if(getAdType().equals("reward")) {
            rewardComplete();
        }
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }

    /**
     * One object serves as both the init callback and the play callback, so initialization and
     * playback events arrive through the same adapter.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase implements InitCallback, PlayAdCallback {

        protected static SingleListenerAdapterBase instance = null;

        protected ListenerAdapter() {
        }

        @Override
        public void onSuccess() {
            // Init success reaches the registered providers' onLoadSuccess, which then starts the
            // placement loads.
            loadSuccess();
        }

        @Override
        public void onError(Throwable throwable) {
            loadFail(throwable.getMessage());
        }

        @Override
        public void onAutoCacheAdAvailable(String placementReferenceId) {
        }

        @Override
        public void onAdStart(String placementReferenceId) {
            start();
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Callback triggers when an advertisement has ended.
            //   wasSuccessfulView: the view counts as successful and the reward is granted
            //   wasCallToActionClicked: the user clicked on the call to action button
            if(wasSuccessfulView) {
                rewardComplete();
            }
            close();
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            showFailed();
        }

    }

}
