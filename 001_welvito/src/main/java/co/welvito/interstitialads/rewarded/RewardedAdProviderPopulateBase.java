/*
 * Supplies the rewarded ad type's table from provider name to the full class name of its
 * implementation, passing the context and ad type through to the populate base unchanged.
 */
package co.welvito.interstitialads.rewarded;

import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.InterstitialAdProviderPopulateBase;

import java.util.Map;

public final class RewardedAdProviderPopulateBase extends InterstitialAdProviderPopulateBase {

    public RewardedAdProviderPopulateBase(WelviToContext aContext, String adType) {
        super(aContext, adType);
    }

    /**
     * Fills the map without calling super.populateClasses, so only these entries come from this
     * method. Several names point to shared classes in the interstitialads package rather than
     * rewarded ones.
     */
    @Override
    protected void populateClasses(final Map<String, String> providerMap) {
        // The values are plain strings, so the compiler won't catch a class that was renamed or
        // moved.
        providerMap.put("AdColony", "co.welvito.interstitialads.rewarded.ProviderAdColony");
        providerMap.put("Applovin", "co.welvito.interstitialads.rewarded.ProviderAppLovin");
        providerMap.put("InMobi", "co.welvito.interstitialads.ProviderInMobi");
        providerMap.put("StartApp", "co.welvito.interstitialads.rewarded.ProviderStartApp");
        providerMap.put("Chartboost", "co.welvito.interstitialads.rewarded.ProviderChartBoost");
        providerMap.put("UnityAds", "co.welvito.interstitialads.ProviderUnityAds");
        providerMap.put("Google Admob", "co.welvito.interstitialads.rewarded.ProviderAdMob");
        providerMap.put("MyTarget", "co.welvito.interstitialads.ProviderMyTarget");
        providerMap.put("Vungle", "co.welvito.interstitialads.ProviderVungle");
        providerMap.put("Supersonic", "co.welvito.interstitialads.rewarded.ProviderSupersonic");
        providerMap.put("Woobi", "co.welvito.interstitialads.ProviderWoobi");
        providerMap.put("RevMob", "co.welvito.interstitialads.rewarded.ProviderRevMob");
        providerMap.put("InHouse", "co.welvito.interstitialads.ProviderInHouse");
        providerMap.put("Smaato", "co.welvito.interstitialads.rewarded.ProviderSmaato");
        providerMap.put("Facebook", "co.welvito.interstitialads.rewarded.ProviderFacebook");
        providerMap.put("Tapjoy","co.welvito.interstitialads.ProviderTapjoy");
        providerMap.put("Ogury","co.welvito.interstitialads.rewarded.ProviderOgury");
        providerMap.put("RTB", "co.welvito.interstitialads.ProviderWelviTo");
    }
}
