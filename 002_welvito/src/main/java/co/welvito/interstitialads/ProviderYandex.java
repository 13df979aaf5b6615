/*
 * Adapts the Yandex mobile ads SDK, keeping one InterstitialAd per block id: the app id block as
 * the base ad, plus one block per zone value. init rebuilds these ads when the activity changes or
 * none exist, and then starts a load for each ad that is not ready. The SDK calls back this class
 * directly, and the load, shown and dismissed events go to the base class hooks. stop destroys and
 * clears the ads, so the next init or resume builds them again.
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

/**
 * Yandex ads provider
 */
public class ProviderYandex extends InterstitialProviderBase implements InterstitialEventListener {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Keyed by block id, meaning the app id or a zone's value, not by zone name; getAd translates
     * a zone name into its key.
     */
    private Map<String, InterstitialAd> ads = new HashMap<>();

    static boolean isProviderInstalled(){
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            return true;
        }catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderYandex(String adType, Map<String, AdProviderDTO> provider,  InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();

        // Ads are rebuilt when no activity is held, a different activity arrives or the map is
        // empty, which is the case after stop.
        if(cActivity == null || !cActivity.equals(activity) || ads.size()==0) {

            mActivity = new WeakReference<>(activity);
            // The ads built for the earlier activity are destroyed before new ones replace them.
            stop();
            // Metrics are activated with the app key, while the ad blocks use the app id and the
            // zone values.
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getProvider().getAppKey());
            YandexMetrica.activate(activity, configBuilder.build());

            //interstitial base ad
            InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setBlockId(getProvider().getAppId());
            interstitialAd.setInterstitialEventListener(this);
            ads.put(getProvider().getAppId(), interstitialAd);
            ads.put(getProvider().getAppId(), interstitialAd);

            // interstitial add specific zones
            for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setBlockId(entry.getValue());
                interstitialAd.setInterstitialEventListener(this);
                ads.put(entry.getValue(), interstitialAd);
            }
        }

        // interstitial ads should be in ready state so perform load
        if(!isAvailable(null))
            loadNextAd(null);

        // Zone names are passed here, and getAd maps each one to its block; only ads that are not
        // ready are loaded again.
        for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()){
            if(!isAvailable(entry.getKey()))
                loadNextAd(entry.getKey());
        }
    }


    /**
     * Builds a targeting request from the context. Interests become the context query, and
     * latitude and longitude become a location when TargetingParam.getLocation returns one. Any
     * part that comes back null is left off the request.
     */
    private void loadNextAd(String zone){
        InterstitialAd interstitialAd = getAd(zone);
        if(interstitialAd!=null) {
            // get targeting vars
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String interests = aContext.getTargetingParam("interests");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            if (interests != null)
                adRequestBuilder.withContextQuery(interests);

            Location location = TargetingParam.getLocation(lat,
                    lon);

            if (location != null)
                adRequestBuilder.withLocation(location);

            AdRequest adRequest = adRequestBuilder.build();

            // load next add
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A zone with no mapped block falls back to the base ad stored under the app id, which is how
     * a null zone reaches the base ad.
     */
    private InterstitialAd getAd(String zone){
        String block = getProvider().getZone(zone);
        if(block==null)
            return ads.get(getProvider().getAppId());

        return ads.get(block);
    }
    @Override
    public void showAd(String zone) {
        InterstitialAd interstitialAd = this.getAd(zone);
        if(interstitialAd!=null) {
            interstitialAd.show();

        }else
            showFailed();
    }

    @Override
    public boolean isAvailable(String zone) {
        InterstitialAd interstitialAd = this.getAd(zone);
        // The ad must exist and must report that it has loaded; after stop the map is empty and
        // this returns false.
        return super.isAvailable(zone) && interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

        // With no ads built, or after stop has cleared them, resume does nothing. Otherwise it
        // goes through initializeProviderSDK with a null zone.
        if(ads.size()==0) return;

        switch (action){

            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            default:
                break;
        }

    }

    @Override
    public void stop() {
        // Each ad is destroyed before the map is cleared; on an empty map this does nothing.
        for(Map.Entry<String, InterstitialAd> entry : ads.entrySet())
            entry.getValue().destroy();

        ads.clear();

    }

    @Override
    public void onAdClosed() {
        // Only logged; the base close hook fires from onInterstitialDismissed.
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD CLOSED");
    }

    @Override
    public void onInterstitialLoaded() {
        loadSuccess();
    }

    @Override
    public void onInterstitialFailedToLoad(AdRequestError adRequestError) {
        loadFail(adRequestError.getDescription());
    }

    @Override
    public void onAdLeftApplication() {
        AdsATALog.i("#PROVIDER =YANDEX=(Interstitial) AD LEFT");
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
