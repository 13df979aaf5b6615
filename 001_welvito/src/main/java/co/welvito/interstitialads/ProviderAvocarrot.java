/*
 * Wraps Avocarrot interstitials with one ad object per placement. The provider's app key is the
 * default placement, and each configured zone maps to its own placement id. All ads share this
 * object as their callback. init loads every placement through InterstitialAdPool when the
 * activity changed or the map is empty, then reloads any ad that is not ready. getAd turns a zone
 * name into its ad, falling back to the default placement. Destroy and stop empty the map, so the
 * next init loads everything again.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.support.annotation.NonNull;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;

import com.avocarrot.sdk.Avocarrot;
import com.avocarrot.sdk.interstitial.InterstitialAd;
import com.avocarrot.sdk.interstitial.InterstitialAdPool;
import com.avocarrot.sdk.interstitial.listeners.InterstitialAdCallback;
import com.avocarrot.sdk.mediation.Gender;
import com.avocarrot.sdk.mediation.ResponseStatus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProviderAvocarrot extends InterstitialProviderBase implements InterstitialAdCallback {

    protected WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Ads keyed by placement id: the app key for the default ad and the configured zone values for
     * the rest.
     */
    private Map<String, InterstitialAd> ads = new HashMap<>();

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.avocarrot.sdk.interstitial.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderAvocarrot(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }


    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // Reloads from scratch when the remembered activity was collected or differs, or when
        // destroy or stop emptied the map.
        if (cActivity == null || !cActivity.equals(activity) || ads.size() == 0) {
            mActivity = new WeakReference<>(activity);
            getProvider().getAppId();

            String placement = getProvider().getAppKey();

            // Targeting is set on the Avocarrot SDK before the loads below.
            setTargetingParams(interstitialAdsManager.getWelviToContext());

            // load 'default' ad
            InterstitialAd avocarrotInterstitial = InterstitialAdPool.load(activity, placement, this);
            ads.put(placement, avocarrotInterstitial);
            // load zones
            for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
                avocarrotInterstitial = InterstitialAdPool.load(activity, entry.getValue(), this);
                ads.put(entry.getValue(), avocarrotInterstitial);
            }
        }

        // Runs on every init, rebuilt or not, so a default or zone ad that is not ready gets
        // another load request.
        if(!isAvailable(null)) {
            getAd(null).reloadAd();
        }

        for (Map.Entry<String, String> entry : getProvider().getZones().entrySet()) {
            if(!isAvailable(entry.getKey())) {
                getAd(entry.getKey()).reloadAd();
            }
        }
    }

    /**
     * A zone whose getZone lookup yields null uses the ad under the app key; otherwise the ad
     * stored under the mapped placement id.
     */
    private InterstitialAd getAd(String zone) {
        String placement = getProvider().getZone(zone);
        if(placement == null) {
            return ads.get(getProvider().getAppKey());
        }
        else {
            return ads.get(placement);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        InterstitialAd ad = getAd(zone);
        return super.isAvailable(zone) && ad != null && ad.isReady();
    }

    @Override
    public void showAd(String zone) {
        InterstitialAd ad = getAd(zone);
        if(ad == null) {
            showFailed();
            return;
        }
        ad.showAd();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if(ads.size() == 0) {
            return;
        }
        // Destroy empties the map without forwarding anything to the ads; pause and resume are
        // passed on to every ad in the map.
        if (action.equals(ProviderUpdateAction.DESTROY)) {
            ads.clear();
            return;
        }

        for(Map.Entry<String, InterstitialAd> entry : ads.entrySet()) {
            switch (action) {
                case PAUSE:
                    entry.getValue().onActivityPaused();
                    break;
                case RESUME:
                    entry.getValue().onActivityResumed();
                    break;
            }
        }
    }

    @Override
    public void stop() {
        if(ads.size() > 0) {
            ads.clear();
        }
    }

    /* setting targeting params, shared with the native provider */
    public static void setTargetingParams(WelviToContext aContext) {
        // Each parameter is optional and is applied only when present. Interests "sports,music"
        // become the list [sports, music]. Gender "male" or "female" maps directly, and any other
        // non-empty value such as "unknown" becomes OTHER. An empty gender or birthday is skipped.
        String interests = aContext.getTargetingParam("interests");
        String gender = aContext.getTargetingParam("gender");
        String birthday = aContext.getTargetingParam("birthday");

        if(interests != null) {
            Avocarrot.setUserInterests(Arrays.asList(interests.split(",")));
        }
        if(gender != null && gender.length() != 0) {
            switch (gender) {
                case "male":
                    Avocarrot.setUserGender(Gender.MALE);
                    break;
                case "female":
                    Avocarrot.setUserGender(Gender.FEMALE);
                    break;
                default:
                    Avocarrot.setUserGender(Gender.OTHER);
                    break;
            }
        }
        if(birthday != null && birthday.length() != 0) {
            Avocarrot.setUserBirthday(TargetingParam.birthdayToDate(birthday));
        }
    }

    // InterstitialAdCallback implementation

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        loadSuccess();
    }

    @Override
    public void onAdFailed(@NonNull InterstitialAd interstitialAd, @NonNull ResponseStatus responseStatus) {
        // A null status is reported as "No fill".
        loadFail(responseStatus != null ? responseStatus.toString() : "No fill");
    }

    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
        start();
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
        click();
    }

    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
        close();
    }
}
