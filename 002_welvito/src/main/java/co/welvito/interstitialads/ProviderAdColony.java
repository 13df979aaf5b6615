/*
 * Serves AdColony interstitials for one ad type, keeping one loaded ad per AdColony zone id in
 * adMap. init gathers the app keys and zone ids of the video, interstitial and reward provider
 * entries and configures AdColony with all of them, adding GDPR options when that applies. It then
 * requests an ad for this provider's app key and for each of its zones; every filled request
 * stores its ad in adMap under that zone id. getAd maps a requested zone to one of those ids for
 * isAvailable and showAd, and stop cancels and destroys the stored ads, disables AdColony and
 * empties the map.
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
     * Checks for the AdColony SDK by loading one of its classes by name; returns false when the
     * class is absent.
     */
    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.adcolony.sdk.AdColonyInterstitial");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Loaded ads keyed by AdColony zone id, which is either the provider's app key or a value from
     * its zones map.
     */
    private Map<String, AdColonyInterstitial> adMap = new HashMap<>();
    protected ProviderAdColony(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, final String zone) {

        // Every zone id handed to configure, so ads can later be requested for any of them; ids
        // shared between entries are added again, as the list is not de-duplicated.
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
        // Under GDPR the consent string is "1" only for CONSENT and "0" for any other consent
        // value.
        if (welviToContext.isGDPRApplicable()) {
            AdColonyAppOptions options = new AdColonyAppOptions();
            options.setGDPRConsentString(welviToContext.getGdprUserConsent() == GDPRUserConsent.CONSENT ? "1" : "0");
            options.setGDPRRequired(true);
            AdColony.configure(activity, options, getProvider().getAppId(), zones.toArray(new String[0]));
        } else AdColony.configure(activity, getProvider().getAppId(), zones.toArray(new String[0]));

        // The app key serves as the default zone id; getAd falls back to it for zones with no
        // mapping.
        final String zoneId = getProvider().getAppKey();
        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                loadSuccess();
                adMap.put(zoneId, adColonyInterstitial);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Only the default zone's request reports an unfilled request as a load failure;
                // the per-zone listeners below leave it unreported.
                loadFail("onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                start();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                close();
            }

            @Override
            public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                // nothing
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
            }
        });

        // One request per configured zone; each fill also calls loadSuccess, so one init can
        // report several successful loads.
        for (Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
            AdColony.requestInterstitial(zoneEntry.getValue(), new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    loadSuccess();
                    adMap.put(zoneEntry.getValue(), adColonyInterstitial);
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {

                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    start();
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    close();
                }

                @Override
                public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
                    // nothing
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                }
            });
        }
    }

    /**
     * Example: if zone "level_end" maps to "vz123", the ad stored under "vz123" is returned; an
     * unmapped zone reads the ad stored under the app key. The result is null until that zone has
     * been filled.
     */
    private AdColonyInterstitial getAd(String zone) {
        String adZone = getProvider().getZone(zone);
        if (adZone == null) {
            return adMap.get(getProvider().getAppKey());
        } else return adMap.get(adZone);
    }

    @Override
    public boolean isAvailable(String zone) {
        AdColonyInterstitial ad = getAd(zone);
        // An ad counts only if it has been filled and has not expired since.
        return super.isAvailable(zone) && ad != null && !ad.isExpired();
    }

    @Override
    public void showAd(String zone) {
        AdColonyInterstitial ad = getAd(zone);
        // With no stored ad the failure is logged and reported through showFailed instead of
        // showing anything.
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
        // Each stored ad is cancelled and destroyed before AdColony is disabled and the map
        // emptied, so getAd returns null until a later init fills zones again.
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
