/*
 * Adapts the Tapjoy SDK to the interstitial provider base. init either connects to Tapjoy or, if a
 * connection already exists, builds placements straight away. Placement building creates and
 * requests one TJPlacement for the app key and one for each configured zone value, and stores each
 * under its placement name. Zone lookups resolve a zone to its placement name and fall back to the
 * app key placement. Tapjoy's connect and placement callbacks become the base's loadSuccess,
 * loadFail, start, close, click and rewardComplete calls.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ProviderTapjoy extends InterstitialProviderBase implements TJConnectListener, TJPlacementListener {

    /**
     * Maps a placement name to its TJPlacement; initPlacements fills it with the app key entry
     * plus one per zone value, and a repeated name overwrites the earlier entry.
     */
    private Map<String, TJPlacement> placements = new HashMap<String, TJPlacement>();
    /**
     * Held weakly; initPlacements reads it later from the connect callback, and if the activity
     * has been collected by then no placements are created.
     */
    private WeakReference<Activity> rActivity;

    /**
     * Detects the optional Tapjoy dependency by loading its main class by name.
     */
    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.tapjoy.Tapjoy");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderTapjoy(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * A zone with no mapping falls back to the app key placement; the result is null until
     * initPlacements has run.
     */
    private TJPlacement getPlacement(String zone) {
        String adZone = getProvider().getZone(zone);
        if(adZone == null) {
            return placements.get(getProvider().getAppKey());
        }
        else {
            return placements.get(adZone);
        }
    }

    @Override
    protected void init(Activity activity, String zone) {
        rActivity = new WeakReference<Activity>(activity);

        // Stays empty unless logging is enabled.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        if (WelviTo.isLoggingEnabled()) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.setDebugEnabled(true);
        }

        // When Tapjoy is already connected, no connect callback will come, so placements are built
        // here.
        if(Tapjoy.isConnected()) {
            initPlacements();
        }
        else {
            // Asynchronous: onConnectSuccess builds the placements and onConnectFailure reports a
            // load failure.
            Tapjoy.connect(activity.getApplicationContext(), getProvider().getAppId(), connectFlags, this);
        }
    }

    private void initPlacements() {
        Activity activity = rActivity.get();
        if(activity != null) {
            // requestContent starts the load; readiness arrives through onContentReady and is
            // later read back with isContentReady.
            TJPlacement placement = new TJPlacement(activity, getProvider().getAppKey(), this);
            placement.requestContent();
            placements.put(getProvider().getAppKey(), placement);

            for(Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
                placement = new TJPlacement(activity, zoneEntry.getValue(), this);
                placement.requestContent();
                placements.put(zoneEntry.getValue(), placement);
            }
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        TJPlacement placement = getPlacement(zone);
        // Both the base check and a ready placement for the resolved zone are required.
        return super.isAvailable(zone) && placement != null && placement.isContentReady();
    }

    @Override
    public void showAd(String zone) {
        TJPlacement placement = getPlacement(zone);
        // A missing or unready placement fails at once instead of calling into the SDK.
        if(placement != null && placement.isContentReady()) {
            placement.showContent();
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

        // Pause maps to Tapjoy's activity stop and resume to its activity start; destroy does
        // nothing.
        switch(action) {
            case PAUSE:
                Tapjoy.onActivityStop(activity);
                break;
            case RESUME:
                Tapjoy.onActivityStart(activity);
            case DESTROY:
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void onConnectSuccess() {
        initPlacements();
    }

    @Override
    public void onConnectFailure() {
        // The connect failure callback carries no message, so an empty error is passed.
        loadFail("");
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        loadFail(tjError.message);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // Any placement becoming ready reports one loadSuccess for the whole provider.
        loadSuccess();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        start();
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // Every dismissal reports close and then rewardComplete, and re-requests content for the
        // same placement so it can be shown again, but only while still connected.
        close();
        rewardComplete();
        if (Tapjoy.isConnected() && tjPlacement != null) {
            tjPlacement.requestContent();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        // A purchase request is counted as a click.
        click();
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        rewardComplete();
    }
}
