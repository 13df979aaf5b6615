package co.welvito.interstitialads;

import java.util.List;

/**
 * Populates the list of interstitial ad providers.
 */
public interface InterstitialAdProviderPopulateAdapter {
    /**
     * Populates the given list with ad providers.
     * @param adProvidersList  The list to fill with the available ad providers
     * @param interstitialAdsManager  The manager passed to each created provider
     */
    public void populate(List<InterstitialProvider> adProvidersList, InterstitialAdsManager interstitialAdsManager);
}
