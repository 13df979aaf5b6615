/*
 * Wraps the MoPub SDK as one provider that holds one interstitial per ad unit in adMap: the app
 * key's unit plus one for each configured zone. init records the activity. If the SDK is not
 * initialized, it registers with a process-wide listener that passes the SDK's single init
 * callback to every waiting provider. When the SDK is ready, onInitializationFinished replaces all
 * interstitials with new ones and loads them. Lookups map a zone name to its unit id and fall back
 * to the app key's unit. Every unit reports to this object, so events from any unit reach the base
 * class the same way.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderMoPub extends InterstitialProviderBase implements MoPubInterstitial.InterstitialAdListener, SdkInitializationListener {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Keyed by ad unit id. It is empty before SDK init finishes and after destroy, which makes
     * init rebuild and updateProviderSDK return at once.
     */
    private Map<String, MoPubInterstitial> adMap = new HashMap<>();

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.mopub.common.MoPub");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderMoPub(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // Rebuilds when the activity changed or was collected, or no interstitials exist yet.
        // Otherwise init does nothing and reports no load result.
        if (cActivity == null || !cActivity.equals(activity) || adMap.size() == 0) {
            mActivity = new WeakReference<>(activity);
            // While the SDK reports it is not initialized, each rebuild calls initializeSdk again.
            // addListener skips duplicates, so this provider is queued only once.
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getProvider().getAppKey()).build();
                SingleSdkInitializationListener listener = SingleSdkInitializationListener.getInstance();
                listener.addListener(this);
                MoPub.initializeSdk(activity, sdkConfiguration, listener);
            } else {
                onInitializationFinished();
            }
        }
    }

    /**
     * When getZone gives null for the zone, the interstitial stored under the app key is used.
     */
    private MoPubInterstitial getAd(String zone) {
        String adZone = getProvider().getZone(zone);
        if (adZone == null) {
            return adMap.get(getProvider().getAppKey());
        } else {
            return adMap.get(adZone);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        MoPubInterstitial interstitial = getAd(zone);
        return super.isAvailable(zone) && interstitial != null && interstitial.isReady();
    }

    @Override
    public void showAd(String zone) {
        MoPubInterstitial interstitial = getAd(zone);
        // A missing unit fails at once; a unit that exists but is not ready is still asked to
        // show.
        if (interstitial == null) {
            showFailed();
            return;
        }
        interstitial.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Until interstitials exist there is nothing to resume or destroy.
        if (adMap.size() == 0) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    @Override
    public void stop() {
        // A stopped provider no longer waits for the SDK init to finish.
        SingleSdkInitializationListener.getInstance().removeListener(this);
        destroy();
    }

    /**
     * Destroys each interstitial and then empties the map, so the next init rebuilds.
     */
    private void destroy() {
        if (adMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, MoPubInterstitial> entry : adMap.entrySet()) {
            MoPubInterstitial interstitial = entry.getValue();
            interstitial.destroy();
        }
        adMap.clear();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        loadSuccess();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        loadFail(errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        start();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        click();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        close();
    }

    @Override
    public void onInitializationFinished() {
        // The activity may have been collected while the SDK was initializing. In that case
        // nothing is loaded and the map is left as it was.
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Destroys the old set first, so the entries replaced below are not left alive.
        destroy();
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, getProvider().getAppKey());
        adMap.put(getProvider().getAppKey(), interstitial);
        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        // The same "keywords" targeting value, when present, is set on every unit.
        String kw = aContext.getTargetingParam("keywords");
        if (kw != null) {
            interstitial.setKeywords(kw);
        }
        interstitial.setInterstitialAdListener(this);
        interstitial.load();

        // A zone whose unit id equals the app key overwrites the first interstitial's map entry.
        for (Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
            interstitial = new MoPubInterstitial(activity, zoneEntry.getValue());
            adMap.put(zoneEntry.getValue(), interstitial);
            if (kw != null) {
                interstitial.setKeywords(kw);
            }
            interstitial.setInterstitialAdListener(this);
            interstitial.load();
        }
    }

    /**
     * Process-wide fan-out for the SDK's single init callback, so several providers can wait on
     * one initializeSdk call.
     */
    public static class SingleSdkInitializationListener implements SdkInitializationListener {
        private static SingleSdkInitializationListener instance;
        private List<SdkInitializationListener> listeners;

        private SingleSdkInitializationListener() {
            listeners = new ArrayList<>();
        }

        public static SingleSdkInitializationListener getInstance() {
            if (instance == null) {
                instance = new SingleSdkInitializationListener();
            }
            return instance;
        }

        @Override
        public void onInitializationFinished() {
            // Listeners are removed once they are notified.
            for (SdkInitializationListener listener : listeners) {
                listener.onInitializationFinished();
            }
            listeners.clear();
        }

        public void addListener(SdkInitializationListener listener) {
            // A listener is held at most once, so repeated init calls from one provider give one
            // notification.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(SdkInitializationListener listener) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
