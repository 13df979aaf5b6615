/*
 * Runs Tapjoy content through placements. init stores the activity weakly, turns on SDK logging
 * when WelviTo logging is on, and either builds the placements right away if Tapjoy is connected
 * or connects first, with onConnectSuccess building them. Placements are kept by name: one named
 * by the app key and one per zone value, and each requests content on creation. Zone lookups map
 * to a placement name, and a dismissed placement asks for content again while Tapjoy stays
 * connected.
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
     * Set by init before initPlacements reads it.
     */
    private WeakReference<Activity> rActivity;
    /**
     * Keyed by placement name; rebuilding puts new placements in place of the old entries.
     */
    private Map<String, TJPlacement> placements = new HashMap<String, TJPlacement>();

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.tapjoy.Tapjoy");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public ProviderTapjoy(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    /**
     * An unmapped zone uses the app-key placement; the result is null before any placements exist.
     */
    private TJPlacement getPlacement(String zone) {
        String adZone = getProvider().getZone(zone);
        if (adZone == null) {
            return placements.get(getProvider().getAppKey());
        } else {
            return placements.get(adZone);
        }
    }

    @Override
    protected void init(Activity activity, String zone) {
        rActivity = new WeakReference<Activity>(activity);

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        if (WelviTo.isLoggingEnabled()) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.setDebugEnabled(true);
        }

        // When Tapjoy is not connected, the placements come later through onConnectSuccess.
        if (Tapjoy.isConnected()) {
            initPlacements();
        } else {
            Tapjoy.connect(activity.getApplicationContext(), getProvider().getAppId(), connectFlags, this);
        }
    }

    private void initPlacements() {
        Activity activity = rActivity.get();
        // If the activity was collected, no placements are made, and isAvailable stays false for
        // every zone.
        if (activity != null) {
            TJPlacement placement = new TJPlacement(activity, getProvider().getAppKey(), this);
            placement.requestContent();
            placements.put(getProvider().getAppKey(), placement);
            // Zones that share a placement name end up with one entry, because the later put
            // replaces the earlier placement.
            for (Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
                placement = new TJPlacement(activity, zoneEntry.getValue(), this);
                placement.requestContent();
                placements.put(zoneEntry.getValue(), placement);
            }
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        TJPlacement placement = getPlacement(zone);
        return super.isAvailable(zone) && placement != null && placement.isContentReady();
    }

    @Override
    public void showAd(String zone) {
        TJPlacement placement = getPlacement(zone);
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Pause and resume are skipped while the base's initializationState is 0.
        if (initializationState == 0)
            return;

        switch (action) {
            case PAUSE:
                // Pause maps to onActivityStop and resume maps to onActivityStart.
                Tapjoy.onActivityStop(activity);
                break;
            case RESUME:
                Tapjoy.onActivityStart(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {}

    @Override
    public void onConnectSuccess() {
        initPlacements();
    }

    @Override
    public void onConnectFailure() {
        // A failed connect leaves the reason empty.
        loadFail("");
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {}

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        loadFail(tjError.message);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        loadSuccess();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        start();
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // Reports close and reward, then asks for new content on the same placement so it can be
        // shown again.
        close();
        rewardComplete();
        if (Tapjoy.isConnected() && tjPlacement != null) {
            tjPlacement.requestContent();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        // Purchase requests are counted as clicks.
        click();
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        // Reward requests also report rewardComplete.
        rewardComplete();
    }
}
