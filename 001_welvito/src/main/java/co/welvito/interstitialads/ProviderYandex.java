/*
 * Wraps Yandex Mobile Ads interstitials for the interstitial provider base. init rebuilds when the
 * stored activity is gone or different, or when no ads exist. A rebuild destroys the old ads,
 * activates Yandex Metrica with the app key, and creates one InterstitialAd for the app id block
 * plus one per zone block. It then requests an ad for each slot that is not yet loaded. getAd
 * resolves a zone to its block id and falls back to the app id block. One listener serves every
 * ad, and RESUME re-runs initialization through the base.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.location.Location;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.logger.AdsATALog;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProviderYandex extends InterstitialProviderBase implements InterstitialEventListener {

    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    /**
     * Maps a block id to its ad: the app id block plus each zone value; stop destroys and clears
     * them all.
     */
    private Map<String, InterstitialAd> ads = new HashMap<String, InterstitialAd>();

    static boolean isProviderInstalled() {
        try {
            // Detects the optional Yandex ads dependency by loading one of its classes by name.
            Class.forName("com.yandex.mobile.ads.MobileAds");
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderYandex(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // With the same live activity and ads already built, the existing ads are kept and only
        // the loads below are retried.
        if(cActivity == null || !cActivity.equals(activity)  || ads.size() == 0) {
            mActivity = new WeakReference<Activity>(activity);
            // The ads built for the earlier activity are destroyed before new ones replace them.
            stop();

            // Metrica is keyed by the app key, while the ad blocks use the app id.
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getProvider().getAppKey());
            YandexMetrica.activate(activity, configBuilder.build());

            InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setBlockId(getProvider().getAppId());
            interstitialAd.setInterstitialEventListener(this);
            ads.put(getProvider().getAppId(), interstitialAd);

            ads.put(getProvider().getAppId(), interstitialAd);

            for(Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setBlockId(entry.getValue());
                interstitialAd.setInterstitialEventListener(this);
                ads.put(entry.getValue(), interstitialAd);
            }
        }

        // A null zone stands for the default block, which getAd reaches when getZone returns null.
        if(!isAvailable(null)) {
            loadNextAd(null);
        }

        for(Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            // Only slots that are not loaded are requested, so re-running init does not reload ads
            // that are already loaded.
            if(!isAvailable(entry.getKey())) {
                loadNextAd(entry.getKey());
            }
        }
    }

    private void loadNextAd(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        if(interstitialAd != null) {
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            // Targeting values may be absent; each one is added to the request only when present.
            String interests = aContext.getTargetingParam("interests");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            if(interests != null) {
                adRequestBuilder.withContextQuery(interests);
            }

            // Yields no location when the latitude and longitude cannot form one, and then the
            // request is built without it.
            Location location = TargetingParam.getLocation(lat, lon);
            if(location != null) {
                adRequestBuilder.withLocation(location);
            }

            AdRequest adRequest = adRequestBuilder.build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private InterstitialAd getAd(String zone) {
        // An unmapped zone falls back to the app id block; the result is null before init or after
        // stop.
        String block = getProvider().getZone(zone);
        if(block == null) {
            return ads.get(getProvider().getAppId());
        }
        else {
            return ads.get(block);
        }
    }

    @Override
    public void showAd(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        // Only a missing ad object reports showFailed here; later outcomes come back through the
        // listener.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        InterstitialAd interstitialAd = getAd(zone);
        return super.isAvailable(zone) && interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing happens before init has built ads or after stop.
        if(ads.size() == 0) {
            return;
        }

        switch(action) {
            case PAUSE:
                break;
            case RESUME:
                // Re-running initialization with the resumed activity rebuilds the ads if the
                // activity changed, and reloads missing ads otherwise.
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
        for(Map.Entry<String, InterstitialAd> entry : ads.entrySet()) {
            // Each ad is destroyed before the map is cleared, so getAd returns null until the next
            // init rebuilds.
            entry.getValue().destroy();
        }
        ads.clear();
    }

    @Override
    public void onAdClosed() {
        // Only logged; the base close is reported from onInterstitialDismissed.
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD CLOSED");
    }

    @Override
    public void onInterstitialFailedToLoad(AdRequestError adRequestError) {
        // The shared listener cannot tell which block failed, so a failure on any block reports
        // loadFail for the provider.
        loadFail(adRequestError.getDescription());
    }

    @Override
    public void onAdLeftApplication() {
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD LEFT");
    }

    @Override
    public void onInterstitialLoaded() {
        loadSuccess();
    }

    @Override
    public void onInterstitialShown() {
        start();
    }

    @Override
    public void onInterstitialDismissed() {
        close();
    }

    @Override
    public void onAdOpened() {
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD OPENED");
    }
}
