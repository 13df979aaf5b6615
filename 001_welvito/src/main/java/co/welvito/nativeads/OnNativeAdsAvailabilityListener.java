package co.welvito.nativeads;

/**
 * Told when native ads can be loaded, once the native waterfall is received.
 */
public interface OnNativeAdsAvailabilityListener {

    void onNativeAdsAvailable();
}
