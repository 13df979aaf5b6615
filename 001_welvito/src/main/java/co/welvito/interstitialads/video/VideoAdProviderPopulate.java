/*
 * Builds the video ad type's provider table from the base's entries plus the Smaato and AirPush
 * video classes.
 */
package co.welvito.interstitialads.video;

import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.InterstitialAdProviderPopulateBase;

import java.util.Map;

public class VideoAdProviderPopulate extends InterstitialAdProviderPopulateBase {

    public VideoAdProviderPopulate(WelviToContext aContext, String adType) {
        super(aContext, adType);
    }

    @Override
    protected void populateClasses(final Map<String, String> providerMap) {
        // Map.put replaces any base entry under the same name, so these two win over anything
        // super registered.
        super.populateClasses(providerMap);
        providerMap.put("Smaato", "co.welvito.interstitialads.video.ProviderSmaato");
        providerMap.put("AirPush", "co.welvito.interstitialads.video.ProviderAirPush");
    }

}
