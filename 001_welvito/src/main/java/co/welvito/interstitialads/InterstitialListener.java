package co.welvito.interstitialads;

/**
 * Interstitial, image, video and rewarded ad events. Called on the UI thread.
 */
public interface InterstitialListener {

    /**
     * @return true to show the reserved provider's ad anyway
     */
    boolean onInterstitialFailedToShow(String adType);

    void onFirstInterstitialLoad(String adType, String providerName);

    void onInterstitialFailLoad(String adType, String reason);

    void onInterstitialStarted(String adType, String providerName);

    void onInterstitialClicked(String adType, String providerName);

    void onInterstitialClosed(String adType, String providerName);

    void onRewardedCompleted(String providerName, String currencyName, String currencyValue);
}
