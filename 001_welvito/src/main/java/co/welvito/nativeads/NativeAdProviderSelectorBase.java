/*
 * Maps numeric provider ids to native ad provider class names and builds providers by reflection,
 * so a network whose classes are absent is skipped rather than failing at link time. create
 * resolves the id, returns null for unknown ids or providers that WelviToContext disables for
 * "native", and then calls the class's static isProviderInstalled. Only when that returns true
 * does it call the five-argument constructor. Every other outcome is logged or printed and ends in
 * null.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NativeAdProviderSelectorBase
{
    /**
     * Classes are named as strings so that they are loaded only when create asks for them.
     */
    private Map<Integer, String> providerMap = new HashMap<Integer, String>();

    NativeAdProviderSelectorBase()
    {
        providerMap.put(8, "co.welvito.nativeads.ApplovinNativeAdProvider");
        providerMap.put(6, "co.welvito.nativeads.InMobiNativeAdProvider");
        providerMap.put(21, "co.welvito.nativeads.MyTargetNativeAdProvider");
        providerMap.put(3, "co.welvito.nativeads.SmaatoNativeAdProvider");
        providerMap.put(26, "co.welvito.nativeads.YandexNativeAdProvider");

        providerMap.put(7, "co.welvito.nativeads.AdMobNativeAdProvider");
        providerMap.put(5, "co.welvito.nativeads.StartAppNativeAdProvider");

        providerMap.put(23, "co.welvito.nativeads.AvocarrotNativeAdProvider");

        providerMap.put(31, "co.welvito.nativeads.FacebookNativeAdProvider");

        providerMap.put(18, "co.welvito.nativeads.MoPubNativeAdProvider");
    }

    protected NativeAdProvider create(final Context context, final int providerId, final AdProviderDTO provider,
                                      final NativeAdsManager nativeAdsManager,
                                      final NativeAdProvider.OnAdLoadListener onAdLoadListener)
    {
        final WelviToContext aContext = nativeAdsManager.getWelviToContext();
        final String providerName = provider.getProviderName();
        final String className = providerMap.get(providerId);
        // For example, id 6 resolves to the InMobi provider, while id 4 has no entry and returns
        // null before any reflection.
        if (className == null || aContext.isProviderDisabled("native", providerName))
            return null;

        try {
            final Class clazz = Class.forName(className);

            // getDeclaredMethod reaches the package-private static isProviderInstalled, and
            // setAccessible permits the call. The receiver is null because the method is static,
            // and the cast unboxes its Boolean result.
            final Method m = clazz.getDeclaredMethod("isProviderInstalled");
            m.setAccessible(true);
            boolean installed = (boolean)m.invoke(null);
            if (installed) {
                AdsATALog.i("==== Native Provider " + provider.getProviderName() + " is installed");
                // The constructor must declare exactly these parameter types, with Integer rather
                // than int for the id, as InMobiNativeAdProvider's protected constructor does.
                // providerId is autoboxed for newInstance.
                return (NativeAdProvider) clazz.getDeclaredConstructor(
                    Context.class, Integer.class, AdProviderDTO.class, NativeAdsManager.class,
                    NativeAdProvider.OnAdLoadListener.class)
                        .newInstance(context, providerId, provider, nativeAdsManager,
                                     onAdLoadListener);
            }
            AdsATALog.i("==== Native Provider " + provider.getProviderName() + " is not installed");
        } catch (NoClassDefFoundError e) {
            AdsATALog.i("==== Native Provider " + provider.getProviderName() + " is not installed");
        } catch (ClassNotFoundException e) {
            AdsATALog.i("==== Native Provider " + provider.getProviderName() + " is not installed");
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps anything thrown by isProviderInstalled or by the
            // provider's constructor.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Reached when the provider is not installed and after every caught exception.
        return null;
    }
}
