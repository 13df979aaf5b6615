/*
 * Builds the list of interstitial providers for one ad type by mapping each configured provider
 * name to a class name and loading that class by reflection. The constructor fills the
 * name-to-class table once. populate then walks the context's queue for the ad type and skips
 * names that have no table entry or that the context marks as disabled. For each remaining name it
 * asks the class, through a static isProviderInstalled method, whether its SDK is present, then
 * constructs it with the ad type, that provider's settings map and the manager. A provider is
 * added in queue order, and only if it also accepts the Google Play Services version the context
 * reports.
 */
package co.welvito.interstitialads;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialAdProviderPopulateBase implements InterstitialAdProviderPopulateAdapter {
    private WelviToContext aContext;
    /**
     * Keys are the provider names used in the context's queues and values are fully qualified
     * class names; a queue name with no key here is skipped by populate.
     */
    private Map<String, String> providerMap;
    private String adType;

    /**
     * populateClasses is overridable and runs inside this constructor, so a subclass override
     * executes before the subclass's own fields are initialized.
     */
    public InterstitialAdProviderPopulateBase(WelviToContext aContext, String adType) {
        this.aContext = aContext;
        this.adType = adType;
        providerMap = new HashMap<>();
        populateClasses(providerMap);
    }

    /**
     * Lookups are exact, case-sensitive HashMap gets, so keys must match queue names character for
     * character; for example, "RTB" resolves to ProviderWelviTo.
     */
    protected void populateClasses(Map<String, String> providerMap) {
        providerMap.put("Google Admob", "co.welvito.interstitialads.ProviderAdMob");
        providerMap.put("AdColony", "co.welvito.interstitialads.ProviderAdColony");
        providerMap.put("Applovin", "co.welvito.interstitialads.ProviderAppLovin");
        providerMap.put("InMobi", "co.welvito.interstitialads.ProviderInMobi");
        providerMap.put("MyTarget", "co.welvito.interstitialads.ProviderMyTarget");
        providerMap.put("StartApp", "co.welvito.interstitialads.ProviderStartApp");
        providerMap.put("Chartboost", "co.welvito.interstitialads.ProviderChartBoost");
        providerMap.put("UnityAds", "co.welvito.interstitialads.ProviderUnityAds");
        providerMap.put("Smaato", "co.welvito.interstitialads.ProviderSmaato");
        providerMap.put("Yandex", "co.welvito.interstitialads.ProviderYandex");
        providerMap.put("Amazon Mobile Ads", "co.welvito.interstitialads.ProviderAmazon");
        providerMap.put("TapSense", "co.welvito.interstitialads.ProviderTapSense");
        providerMap.put("Vungle", "co.welvito.interstitialads.ProviderVungle");
        providerMap.put("Supersonic", "co.welvito.interstitialads.ProviderSupersonic");
        providerMap.put("Woobi", "co.welvito.interstitialads.ProviderWoobi");
        providerMap.put("Avocarrot", "co.welvito.interstitialads.ProviderAvocarrot");
        providerMap.put("RevMob", "co.welvito.interstitialads.ProviderRevMob");
        providerMap.put("Facebook", "co.welvito.interstitialads.ProviderFacebook");
        providerMap.put("InHouse", "co.welvito.interstitialads.ProviderInHouse");
        providerMap.put("MoPub", "co.welvito.interstitialads.ProviderMoPub");
        providerMap.put("AirPush", "co.welvito.interstitialads.ProviderAirPush");
        providerMap.put("RTB", "co.welvito.interstitialads.ProviderWelviTo");
        providerMap.put("Tapjoy", "co.welvito.interstitialads.ProviderTapjoy");
        providerMap.put("Ogury", "co.welvito.interstitialads.ProviderOgury");
    }
    @Override
    public void populate(List<InterstitialProvider> adProvidersList, InterstitialAdsManager interstitialAdsManager) {
        // The queue's order decides the order of the result list, and a name listed twice is
        // processed twice.
        List<String> queue = aContext.getProvidersQueues().get(adType);
        for (String provider : queue) {
            String className = providerMap.get(provider);
            if (className != null && !aContext.isProviderDisabled(adType, provider)) {
                try {
                    // Loading by name keeps the provider's SDK off the compile-time path; a
                    // missing class lands in the catches below instead of failing the build.
                    Class clazz = Class.forName(className);
                    Method m = clazz.getDeclaredMethod("isProviderInstalled");
                    m.setAccessible(true);
                    // invoke with a null receiver requires isProviderInstalled to be static, and
                    // setAccessible lets it be non-public.
                    boolean installed = (Boolean)m.invoke(null);
                    if (installed) {
                        AdsATALog.i(String.format("==== %s Provider %s is installed", adType, provider));
                        // This local map shadows the field and holds the provider's settings keyed
                        // by ad type; the whole map goes to the constructor.
                        Map<String, AdProviderDTO> providerMap = aContext.getProvider(provider);
                        // An installed provider with no settings for this ad type is left out.
                        if (providerMap.get(adType) != null) {
                            // The class must declare a constructor taking exactly (String, Map,
                            // InterstitialAdsManager); otherwise NoSuchMethodException is caught
                            // below and the provider is skipped.
                            InterstitialProvider interstitialProvider = (InterstitialProvider) clazz.getDeclaredConstructor(String.class, Map.class, InterstitialAdsManager.class).newInstance(adType, providerMap, interstitialAdsManager);
                            if (aContext.isGooglePlayServicesValidForProvider(interstitialProvider.getSupportedGooglePlayServicesMajorVersion())) {
                                adProvidersList.add(interstitialProvider);
                            }
                        }
                    } else {
                        AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
                    }
                } catch (NoClassDefFoundError e) {
                    AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
                } catch (ClassNotFoundException e) {
                    AdsATALog.i("==== Interstitial Provider " + provider + " is not installed");
                    AdsATALog.i(String.format("==== %s Provider %s is not installed", adType, provider));
                } catch (InvocationTargetException e) {
                    // Each reflection failure is printed, the provider is skipped, and the loop
                    // goes on to the next name.
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
