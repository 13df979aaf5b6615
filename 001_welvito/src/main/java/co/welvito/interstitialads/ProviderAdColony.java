/*
 * Serves interstitials through the AdColony SDK. init configures the SDK with the app id and every
 * app key and zone id listed under "video", "interstitial" and "reward". It then requests one
 * interstitial for this provider's app key and one for each of its zones. Each filled request
 * stores its ad in adMap under the id it was requested with, and getAd turns a caller's zone name
 * into that id. The provider counts as available with base state 3 plus a stored, unexpired ad;
 * stop cancels and destroys the stored ads and disables the SDK.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.logger.AdsATALog;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderAdColony extends InterstitialProviderBase {

    /**
     * Keyed by the id each request used: either the app key for the default ad or a zone value
     * from getZones(). An entry is replaced whenever a new request for the same id is filled.
     */
    private Map<String, AdColonyInterstitial> adMap = new HashMap<>();

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.adcolony.sdk.AdColonyInterstitial");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    protected ProviderAdColony(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }


    @Override
    protected void init(final Activity activity, String zone) {
        // Holds every id that may be requested across all three ad types, not only this provider's
        // type. For example, "video" with app key V and zones {main: Z1} plus "reward" with key R
        // gives [V, Z1, R]; duplicate ids are kept.
        List<String> zones = new ArrayList<>();
        AdProviderDTO pDTO = provider.get("video");
        if (pDTO != null) {
            zones.add(pDTO.getAppKey());
            for (Map.Entry<String, String> zoneEntry : pDTO.getZones().entrySet()) {
                zones.add(zoneEntry.getValue());
            }
        }
        pDTO = provider.get("interstitial");
        if (pDTO != null) {
            zones.add(pDTO.getAppKey());
            for (Map.Entry<String, String> zoneEntry : pDTO.getZones().entrySet()) {
                zones.add(zoneEntry.getValue());
            }
        }
        pDTO = provider.get("reward");
        if (pDTO != null) {
            zones.add(pDTO.getAppKey());
            for (Map.Entry<String, String> zoneEntry : pDTO.getZones().entrySet()) {
                zones.add(zoneEntry.getValue());
            }
        }

        WelviToContext welviToContext = interstitialAdsManager.getWelviToContext();
        if (welviToContext.isGDPRApplicable()) {
            AdColonyAppOptions options = new AdColonyAppOptions();
            // "1" is sent only for CONSENT; any other consent value sends "0".
            options.setGDPRConsentString(welviToContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ? "1" : "0");
            options.setGDPRRequired(true);
            AdColony.configure(activity, options, getProvider().getAppId(), zones.toArray(new String[0]));
        } else {
            AdColony.configure(activity, getProvider().getAppId(), zones.toArray(new String[0]));
        }

        // The app key doubles as the default zone id, which getAd falls back to when a zone has no
        // mapping.
        final String zoneId = getProvider().getAppKey();
        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                loadSuccess();
                adMap.put(zoneId, adColonyInterstitial);
            }

            public void onRequestNotFilled(AdColonyZone zone) {
                loadFail("onRequestNotFilled");
            }

            public void onOpened(AdColonyInterstitial ad) {
                start();
            }

            public void onClosed(AdColonyInterstitial ad) {
                close();
            }

            public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            }

            public void onExpiring(AdColonyInterstitial ad) {
            }
        });
        // Unlike the default request above, an unfilled zone request reports nothing, so only the
        // app-key request can move the provider into the failed state.
        for (final Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
            AdColony.requestInterstitial(zoneEntry.getValue(), new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    loadSuccess();
                    adMap.put(zoneEntry.getValue(), adColonyInterstitial);
                }

                public void onRequestNotFilled(AdColonyZone zone) {
                }

                public void onOpened(AdColonyInterstitial ad) {
                    start();
                }

                public void onClosed(AdColonyInterstitial ad) {
                    close();
                }

                public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                }

                public void onExpiring(AdColonyInterstitial ad) {
                }
            });
        }
    }

    /**
     * Maps the caller's zone name to an AdColony id: if getZone("menu") returns "Z1", the result
     * is adMap.get("Z1"). With no mapping, the ad stored under the app key is used.
     */
    private AdColonyInterstitial getAd(String zone) {
        String adZone = getProvider().getZone(zone);
        if (adZone == null) {
            return adMap.get(getProvider().getAppKey());
        } else {
            return adMap.get(adZone);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        AdColonyInterstitial ad = getAd(zone);
        return super.isAvailable(zone) && ad != null && !ad.isExpired();
    }

    @Override
    public void showAd(String zone) {
        AdColonyInterstitial ad = getAd(zone);
        if (ad != null) {
            ad.show();
        } else {
            AdsATALog.i("#PROVIDER =ADCOLONY=(VideoInterstitial) AD UNAVAILABLE.");
            showFailed();
        }
    }


    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    }

    @Override
    public void stop() {
        // Each stored ad is cancelled and destroyed before the SDK is disabled. Clearing the map
        // afterwards makes getAd return null until init runs again.
        for (Map.Entry<String, AdColonyInterstitial> entry : adMap.entrySet()) {
            AdColonyInterstitial ad = entry.getValue();
            if (ad != null) {
                ad.cancel();
                ad.destroy();
            }
        }
        AdColony.disable();
        adMap.clear();
    }

}
