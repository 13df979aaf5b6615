/*
 * Keeps the native provider queue from the server and creates native providers through
 * NativeAdProviderSelectorBase. WelviToNative does the actual loading with this manager.
 * isInitialized depends only on the queue, so it is false until createProviderPriorityList
 * receives a non-null list.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;

import java.util.List;

/**
 * Holds the "native" queue received from the server and creates its providers.
 */
public final class NativeAdsManager {

    private final WelviToContext aContext;
    private final NativeAdProviderSelectorBase providerSelector = new NativeAdProviderSelectorBase();
    /**
     * Null until createProviderPriorityList. AdTypeInitializer calls it only when a native queue
     * exists.
     */
    private List<String> providerQueue;

    public NativeAdsManager(WelviToContext aContext) {
        if (aContext == null) {
            throw new IllegalArgumentException("WelviToContext can't be null");
        }
        this.aContext = aContext;
    }

    public WelviToContext getWelviToContext() {
        return aContext;
    }

    /**
     * True once the server's native queue has been handed over.
     */
    public boolean isInitialized() {
        return providerQueue != null;
    }

    List<String> getProviderQueue() {
        return providerQueue;
    }

    /**
     * Takes the native queue and tells the availability listener.
     */
    public void createProviderPriorityList(List<String> queue) {
        providerQueue = queue;
        // The listener is read at call time, so one registered after this call is not told.
        OnNativeAdsAvailabilityListener listener = aContext.getOnNativeAdsAvailabilityListener();
        if (listener != null) {
            listener.onNativeAdsAvailable();
        }
    }

    public void loadAd(Context context, int count, boolean random, boolean async, WelviToNative.AdLoadListener adLoadListener) {
        WelviToNative.loadAd(this, context, count, random, async, adLoadListener);
    }

    NativeAdProvider getProvider(Context context, AdProviderDTO provider, NativeAdProvider.OnAdLoadListener onAdLoadListener) {
        // The provider id string is parsed to an int; a non-numeric id throws
        // NumberFormatException.
        return providerSelector.create(context, Integer.parseInt(provider.getProviderId()), provider, this, onAdLoadListener);
    }
}
