/*
 * Adapts the Vungle SDK to the interstitial provider base. init registers this provider with a
 * shared ListenerAdapter and starts the SDK once with every placement id from the video,
 * interstitial and reward configurations. If the SDK is already running, init goes straight to
 * loading. When initialization succeeds, the adapter's load event comes back to onLoadSuccess,
 * which requests an ad for the app key and for each zone. Playback callbacks reach this provider
 * through the same adapter after showAd has bound it, and rewards are passed on only for the
 * reward ad type.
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

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.vungle.warren.Vungle");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderVungle(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);

    }

    /**
     * When getZone yields null for a zone, the app key is used as the placement id.
     */
    private String getPlacement(String zone) {
        String placement = getProvider().getZone(zone);
        if (placement == null)
            placement = getProvider().getAppKey();
        return placement;
    }

    @Override
    public void showAd(String zone) {
        // Show events are bound to this provider before playAd, so start, end and error callbacks
        // come back here.
        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        listenerAdapter.show(this);
        WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();

        AdConfig adConfig = new AdConfig();
        // The mute setting follows the shared context for each playback.
        adConfig.setMuted(welviToContext.isMute());
        Vungle.playAd(getPlacement(zone), adConfig,
                listenerAdapter);
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && Vungle.canPlayAd(getPlacement(zone));
    }

    @Override
    protected void init(Activity activity, String zone) {
        mActivity = new WeakReference<>(activity);

        ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
        // Registering for load events first lets the init success or failure that the adapter
        // receives reach this provider.
        listenerAdapter.addLoadEventsListener(this);
        if (!Vungle.isInitialized()) {
            // Placements from all three ad types are collected because the SDK is started only
            // once. For example, a video entry with two zones adds three ids: its app key and both
            // zone values.
            List<String> placements = new ArrayList<>();
            AdProviderDTO pDTO = provider.get("video");
            if (pDTO != null) {
                placements.add(pDTO.getAppKey());
                for (Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }
            pDTO = provider.get("interstitial");
            if (pDTO != null) {
                placements.add(pDTO.getAppKey());
                for (Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }
            pDTO = provider.get("reward");
            if (pDTO != null) {
                placements.add(pDTO.getAppKey());
                for (Map.Entry<String, String> entry : pDTO.getZones().entrySet()) {
                    placements.add(entry.getValue());
                }
            }
            WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
            // Consent is set before init only when GDPR applies; CONSENT maps to OPTED_IN and any
            // other value maps to OPTED_OUT.
            if(welviToContext.isGDPRApplicable()) {
                Vungle.updateConsentStatus(
                        welviToContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ?  Vungle.Consent.OPTED_IN :  Vungle.Consent.OPTED_OUT, "");
            }
            // The application context is passed so the SDK does not hold on to the activity.
            Vungle.init(placements, getProvider().getAppId(), activity.getApplicationContext(), listenerAdapter);
        } else {
            // The SDK is already initialized, so the init step is skipped and loading starts at
            // once.
            onLoadSuccess();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case DESTROY:
                stop();
                break;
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

        // The loadSuccess in these callbacks is the provider's base method, not onLoadSuccess, so
        // a finished load does not start another round. Each placement that loads reports its own
        // success, so one round can report several.
        Vungle.loadAd(getProvider().getAppKey(), new LoadAdCallback(){

            @Override
            public void onAdLoad(String id) {
                loadSuccess();
            }

            @Override
            public void onError(String id, Throwable cause) {
                // Load errors go through onLoadFail and so reach loadFail with the cause's
                // message.
                ProviderVungle.this.onLoadFail(cause.getMessage());
            }
        });

        for(Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            Vungle.loadAd(entry.getValue(), new LoadAdCallback() {

                @Override
                public void onAdLoad(String id) {
                    loadSuccess();
                }

                @Override
                public void onError(String id, Throwable cause) {
                    ProviderVungle.this.onLoadFail(cause.getMessage());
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
        // A successful view also ends video and interstitial ads, so only the reward ad type
        // passes the reward on.
        if (getAdType().equals("reward")) {
            rewardComplete();
        }
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }


    /**
     * One adapter serves both the init callbacks and the play callbacks. The two onError overloads
     * are told apart by their parameters: the init failure becomes a load failure, and the play
     * error becomes a failed show.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase implements InitCallback, PlayAdCallback {
        protected static SingleListenerAdapterBase instance;

        protected ListenerAdapter() {
        }

        @Override
        public void onSuccess() {
            loadSuccess();
        }

        @Override
        public void onError(Throwable throwable) {
            loadFail(throwable.getMessage());
        }

        @Override
        public void onAutoCacheAdAvailable(String s) {
        }

        @Override
        public void onAdStart(String s) {
            start();
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // A successful view is reported as a reward before close; the provider decides whether
            // its ad type takes it.
            if (wasSuccessfulView) rewardComplete();
            close();
        }

        @Override
        public void onError(String s, Throwable e) {
            showFailed();
        }
    }
}
