package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import java.util.Set;

/**
 * Contract that each ad-network adapter implements for BannerAdContainer.
 */
public interface BannerProvider {

    /**
     * In BannerProviderBase this is one of the states 0–3 listed there.
     */
    int getInitializationState();
    void setAutoRefresh(boolean autoRefresh);

    AdProviderDTO getProviderDTO();

    /**
     * Initialize banner provider SDK
     *
     * @param context Activity Context
     * @param bac {@link BannerAdContainer} object
     */
    void initializeProviderSDK(Context context, BannerAdContainer bac);

    /**
     * Updates provider SDK
     *
     * @param action {@link ProviderUpdateAction} enum object
     * @param activity current Activity object
     */
    void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    /**
     * Start load next ad
     */
    void loadNextAd();

    /**
     * Return RTB provider ID, if provider has RTB ad
     * @return RTB provider ID value
     */
    int getRtbProviderId();

    /**
     * Return Google Play Services supported major version
     * @return Google Play Services supported major version number
     */
    int getSupportedGooglePlayServicesMajorVersion();

    /**
     * Return supported minimal android api version
     * @return SDK supported minimal android api version
     */
    int getMinAndroidApiVer();

    /**
     * Return the banner sizes the provider can show
     * @return set of supported {@link AdSize}
     */
    Set<AdSize> getSupportedSizes();
}
