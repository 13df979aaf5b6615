package co.welvito.adbanner;

import java.util.List;

/**
 * Populates the list of banner ad providers.
 */
public interface BannerAdProviderPopulateAdapter {
    /**
     * @param adProvidersList the list to fill with the available providers
     * @param queue provider names in waterfall order
     */
    void populate(List<BannerProvider> adProvidersList, List<String> queue);
}
