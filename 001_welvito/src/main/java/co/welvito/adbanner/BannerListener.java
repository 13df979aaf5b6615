package co.welvito.adbanner;

/**
 * Banner events of a BannerAdContainer. Called on the UI thread.
 */
public interface BannerListener {

    void onBannerLoad();

    void onBannerFailedToLoad();

    void onBannerClicked();
}
