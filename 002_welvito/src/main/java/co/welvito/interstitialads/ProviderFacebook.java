/*
 * Wraps the Facebook ads SDK interstitial as one provider. init destroys any earlier ad and starts
 * loading a fresh one bound to the given activity. The SDK calls back into this object, and those
 * calls go to the base class as load success or failure, start, close and click. A successful load
 * records its time, and isAvailable treats a loaded ad as stale after 30 minutes: it starts a
 * reload and reports the provider unavailable.
 */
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

public class ProviderFacebook extends InterstitialProviderBase implements InterstitialAdListener {

    private InterstitialAd interstitialAd;
    /**
     * Time of the last successful load. It starts at construction, so until the first load the
     * expiry window counts from creation.
     */
    private Date lastLoadDate = new Date();

    // 30 mins
    private static final long CACHE_LIMIT_TIME = 1000 * 60 * 30;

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
    protected void init(Activity activity, String zone) {
        // Registers three fixed device ids with the SDK as test devices on every init.
        AdSettings.addTestDevice("56c29dbc09169a18417a80f79a6c4d88");
        AdSettings.addTestDevice("379e2ce0-4742-46e9-908e-c0246b4649db");
        AdSettings.addTestDevice("356b4fce-1560-40fd-8956-ef5403e562a8");
        // Every init destroys any earlier ad object, then creates a new one and starts loading it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, getProvider().getAppKey());
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    private boolean isCacheExpired() {
        Date currDate = new Date();
        // The bound is inclusive: an ad loaded exactly 1,800,000 ms ago is already expired.
        if (currDate.getTime() - lastLoadDate.getTime() >= CACHE_LIMIT_TIME) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable(String zone) {
        boolean available = super.isAvailable(zone) && interstitialAd != null && interstitialAd.isAdLoaded();
        // A stale ad starts a reload and the caller sees false this time. Once onAdLoaded records
        // a new time, the ad counts as available again.
        if (available && isCacheExpired()) {
            interstitialAd.loadAd();
            available = false;
        }
        return available;
    }

    @Override
    public void showAd(String zone) {
        if (interstitialAd != null) {
            try {
                // Any Throwable from show, checked or not, becomes a show failure instead of
                // propagating.
                interstitialAd.show();
            } catch (Throwable e) {
                e.printStackTrace();
                showFailed();
            }
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (interstitialAd == null) {
            return;
        }
        switch (action) {
            case RESUME:
                // A loaded ad is kept; any other is replaced by a new one on the resumed activity.
                if (!interstitialAd.isAdLoaded()) {
                    initializeProviderSDK(activity, null);
                }
                break;
            // DESTROY releases the SDK ad but leaves the field set; only stop clears it.
            case DESTROY:
                interstitialAd.destroy();
                break;
        }
    }

    @Override
    public void stop() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        start();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        close();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        loadFail(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        lastLoadDate = new Date();
        loadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        click();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
