package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Date;
import java.util.Map;

/**
 * Wraps one Audience Network interstitial. The ad is reloaded after dismiss, click or error, and a
 * load older than CACHE_LIMIT_TIME counts as unavailable.
 */
public class ProviderFacebook  extends InterstitialProviderBase implements InterstitialAdListener{

    /**
     * Once the interstitial loads, it is cached for up to 30 minutes. After that time limit expires,
     * the ad will refresh when trying to show. Calls to isAvailable will return false while this
     * is occurring.
     */
    private static final long CACHE_LIMIT_TIME = 30 * 60 * 1000;

    /**
     * Facebook's InterstitialAd instance.
     */
    private InterstitialAd interstitialAd;

    /**
     * Date of the last ad load. Used to refresh the interstitial when cache time expires.
     */
    private Date lastLoadDate = new Date();

    /**
     * Checks if the Facebook Audience Network library has been added to the app's build.
     * @return True if Facebook interstitials are available to use in the app.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.facebook.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected ProviderFacebook(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity) {
        AdSettings.addTestDevice("5659672bc118374a2bd0c243e066382f");

        // Destroy any earlier interstitial, then create the new one and set the listener.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, getProvider().getAppKey());
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    /**
     * Checks if the loaded interstitial has exceeded the limit time
     * @return True if the ad has been cached longer than {@code CACHE_LIMIT_TIME}
     */
    private boolean isCacheExpired() {
        Date currDate = new Date();
        // Expired at 1,800,000 ms (30 × 60 × 1000) or more since the last load. An ad loaded 29:59
        // ago is still fresh; one loaded 30:00 ago is not.
        if(currDate.getTime() - this.lastLoadDate.getTime() >= CACHE_LIMIT_TIME) return true;
        else return false;
    }

    @Override
    public boolean isAvailable() {
        // lastLoadDate starts at construction, so until the first onAdLoaded the expiry window is
        // counted from then.
        boolean available = super.isAvailable() && interstitialAd != null && interstitialAd.isAdLoaded();

        // Check cache expiry and refresh the interstitial ad if necessary
        if (available && isCacheExpired()) {
            // This call resets the ad load date if successful
            interstitialAd.loadAd();
            // Reports false for the stale ad while the refresh runs, even though an ad is loaded.
            available = false;
        }

        return available;
    }

    @Override
    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing to forward before init has created an ad. RESUME re-runs initialisation unless
        // an ad is loaded; PAUSE does nothing.
        if (interstitialAd == null) {
            return;
        }

        switch (action) {
            case PAUSE:
                break;
            case RESUME:
                if (!interstitialAd.isAdLoaded()) {
                    initializeProviderSDK(activity);
                }
                break;
            case DESTROY:
                // Ads should be destroyed to prevent memory leaks.
                interstitialAd.destroy();
                break;
            default:
                break;
        }
    }

    /**
     * Callback triggered when an interstitial is displayed.
     * @param ad An InterstitialAd object.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        start();
    }

    /**
     * Callback triggered when an interstitial is dismissed.
     * Used to reload the ad.
     * @param ad An InterstitialAd object.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Close is reported before the reload starts.
        close();

        // Reload the ad after it has been shown and dismissed.
        if(interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Triggered if an interstitial failed to load.
     * @param ad An InterstitialAd object.
     * @param adError An AdError object.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        // The failure is reported first, then another load starts immediately with no delay
        // between attempts.
        loadFail(adError.getErrorMessage());

        // Reattempt to load an ad if the attempt failed
        if(interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Used to set the last ad load.
     * @param ad An InterstitialAd object.
     */
    public void onAdLoaded(Ad ad) {
        // Update the last loaded date
        lastLoadDate = new Date();
        loadSuccess();
    }

    /**
     * Fires when the advertisement is clicked.
     * @param ad An InterstitialAd object.
     */
    @Override
    public void onAdClicked(Ad ad) {
        click();

        // Load the next ad after this one is clicked
        if(interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Event logged when the impression is received.
     * @param ad An InterstitialAd object.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
