/*
 * Connects the RevMob SDK's static Rm API to the interstitial provider base. init sets optional
 * age targeting, starts the SDK with the provider app key, and pre-caches an interstitial for the
 * default placement and for every configured zone. isAvailable and showAd map a zone to its
 * placement and fall back to the default constant when the zone has no entry. The class is both
 * the cache and the show listener, so SDK callbacks become the base class's loadSuccess, loadFail,
 * start, showFailed, close and click events.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;

import java.util.Map;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;

public class ProviderRevMob extends InterstitialProviderBase implements RmListener.Cache, RmListener.Show {

    /**
     * Placement used when a zone has no mapping; init also caches it next to the zone placements.
     */
    static final String REVMOB_PLACEMENT_ID = "";


    @SuppressWarnings("TryWithIdenticalCatches")
    protected static boolean isProviderInstalled() {
        try {
            Class.forName("rm.com.android.sdk.Rm");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    protected ProviderRevMob(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);

    }


    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }


    @Override
    protected void init(Activity activity, String zone) {
        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");

        // Age is optional. A non-numeric value is left unset.
        if (age != null && Utilities.tryParseInt(age)) {
            Rm.setUserAgeRangeMin(Integer.parseInt(age));
        }

        Rm.init(aContext.getContext(), getProvider().getAppKey());

        Rm.cacheInterstitial(REVMOB_PLACEMENT_ID, this);

        // Every zone placement is cached up front, so isAvailable can report readiness for any
        // zone without loading at show time.
        for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            Rm.cacheInterstitial(entry.getValue(), this);
        }

    }

    private String getPlacement(String zone) {
        String placement = getProvider().getZone(zone);
        if (placement == null)
            placement=REVMOB_PLACEMENT_ID;
        return placement;
    }

    @Override
    public boolean isAvailable(String zone) {

        // Both the base check and the SDK's loaded flag for the resolved placement must hold; an
        // unmapped zone checks the default placement.
        return super.isAvailable(zone) && Rm.isInterstitialLoaded(getPlacement(zone));
    }

    @Override
    public void showAd(String zone) {
        WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        // Shows on the context's current activity, not the one passed to init.
        Rm.showInterstitial(aContext.getActivity(), getPlacement(zone), this);
    }



    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }


    @Override
    public void stop() {

    }


    @Override
    public void onRmAdReceived() {
        // The callback carries no placement, so a cache success for any placement is reported as
        // one load success.
        loadSuccess();
    }

    @Override
    public void onRmAdNotReceived(String revMobError) {
        loadFail(revMobError);
    }




    @Override
    public void onRmAdDisplayed() {
        start();
    }

    @Override
    public void onRmAdFailed(String error) {
        showFailed();
    }

    @Override
    public void onRmAdDismissed() {
        close();
    }

    @Override
    public void onRmAdClicked() {
        click();
    }

}
