/*
 * Turns an ordered queue of provider names into live banner provider instances, appending them to
 * the caller's list in queue order. Each name is looked up in a fixed table of class names, and
 * names that have no entry or are disabled for "banner" are skipped. For each mapped class,
 * reflection calls its static isProviderInstalled method. If it is installed and the context holds
 * a DTO for that name, the provider is built through its DTO constructor. It is kept only when the
 * device's Google Play services meet the major version the provider reports.
 */
package co.welvito.adbanner;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdProviderPopulateBase implements BannerAdProviderPopulateAdapter {
    private WelviToContext aContext;
    /**
     * Keys must match queue entries exactly, including case and spaces; each value is a fully
     * qualified class that must declare a static isProviderInstalled method and a constructor
     * taking one AdProviderDTO.
     */
    private Map<String, String> providerMap;

    BannerAdProviderPopulateBase(WelviToContext aContext) {
        this.aContext = aContext;
        providerMap = new HashMap<String, String>();
        providerMap.put("Google Admob", "co.welvito.adbanner.ProviderAdMob");
        providerMap.put("MyTarget", "co.welvito.adbanner.ProviderMyTarget");
        providerMap.put("StartApp", "co.welvito.adbanner.ProviderStartApp");
        providerMap.put("InMobi", "co.welvito.adbanner.ProviderInMobi");
        providerMap.put("Smaato", "co.welvito.adbanner.ProviderSmaato");
        providerMap.put("Yandex", "co.welvito.adbanner.ProviderYandex");
        providerMap.put("Amazon Mobile Ads", "co.welvito.adbanner.ProviderAmazon");
        providerMap.put("TapSense", "co.welvito.adbanner.ProviderTapSense");
        providerMap.put("RevMob", "co.welvito.adbanner.ProviderRevMob");
        providerMap.put("Facebook", "co.welvito.adbanner.ProviderFacebook");
        providerMap.put("MoPub", "co.welvito.adbanner.ProviderMoPub");
        providerMap.put("AirPush", "co.welvito.adbanner.ProviderAirPush");
        providerMap.put("RTB", "co.welvito.adbanner.ProviderWelviTo");
        providerMap.put("Applovin", "co.welvito.adbanner.ProviderApplovin");
        providerMap.put("UnityAds", "co.welvito.adbanner.ProviderUnityAds");
    }

    @Override
    public void populate(List<BannerProvider> adProvidersList, List<String> queue) {
        // Nothing removes repeats, so a name listed twice in the queue is looked up and
        // instantiated twice.
        for (String providerName : queue) {
            String className = providerMap.get(providerName);
            // The disabled check only matters for mapped names; unmapped names also fail the null
            // check below and are dropped without a log line.
            if (className != null && aContext.isProviderDisabled("banner", providerName)) {
                continue;
            }
            if (className != null) {
                try {
                    // Throws ClassNotFoundException when the provider library is not bundled, or
                    // NoClassDefFoundError when the class loads but a class it depends on is
                    // absent; both cases are logged as not installed below.
                    Class<?> clazz = Class.forName(className);
                    Method m = clazz.getDeclaredMethod("isProviderInstalled");
                    m.setAccessible(true);
                    // The target is null because the method is static, and setAccessible lets a
                    // non-public declaration be called.
                    boolean installed = (Boolean) m.invoke(null);

                    if (installed) {
                        AdsATALog.i("==== Banner Provider " + providerName + " is installed");
                        AdProviderDTO providerDTO = aContext.getProvider(providerName, "banner");
                        if (providerDTO != null){
                            // A provider with no DTO in the context is skipped even though its
                            // library is installed.
                            BannerProvider bp = (BannerProvider) clazz.getDeclaredConstructor(AdProviderDTO.class).newInstance(providerDTO);
                            if (aContext.isGooglePlayServicesValidForProvider(bp.getSupportedGooglePlayServicesMajorVersion())) {
                                adProvidersList.add(bp);
                            }
                        }
                    } else {
                        AdsATALog.i("==== Banner Provider " + providerName + " is not installed");
                    }
                } catch (NoClassDefFoundError e){
                    AdsATALog.i("==== Banner Provider " + providerName + " is not installed");
                } catch (ClassNotFoundException e) {
                    AdsATALog.i("==== Banner Provider " + providerName + " is not installed");
                } catch (InvocationTargetException e){
                    e.printStackTrace();
                } catch (NoSuchMethodException e){
                    e.printStackTrace();
                } catch (IllegalAccessException e){
                    e.printStackTrace();
                } catch (InstantiationException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
