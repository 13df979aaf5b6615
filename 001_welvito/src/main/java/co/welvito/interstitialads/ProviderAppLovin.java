/*
 * Wraps AppLovin interstitials for the interstitial ads manager. The first init for an activity,
 * or any init after stop, starts the SDK. It then preloads one ad per configured zone id plus a
 * size-based ad under "default" into the ads map, and builds a dialog whose load, display and
 * click callbacks land on this object. Later inits without a rebuild only report whether the SDK
 * has an ad ready. showAd takes a preloaded ad out of the map by zone and renders it, or lets the
 * dialog show whatever the SDK has ready. stop drops the dialog, so the next init rebuilds it.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the three AppLovin listener interfaces so the dialog built in init reports load,
 * display, hide and click events straight to this provider.
 */
public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Held weakly so the provider does not keep an activity alive; init compares it with the
     * incoming activity to decide whether to rebuild.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    private AppLovinInterstitialAdDialog mInterstitialAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.applovin.sdk.AppLovinAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Only logs when the manifest lacks "applovin.sdk.key" and never throws. If the application
     * has no meta-data at all, bundle is null, getString throws a NullPointerException, and that
     * is caught and logged.
     */
    public static void checkKey(Context context){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String applovinSdkKey = bundle.getString("applovin.sdk.key");
            if(applovinSdkKey == null) {
                Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + "applovin.sdk.key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Exception e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    ProviderAppLovin(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // Rebuilds when the remembered activity was collected, differs from the one passed in, or
        // stop cleared the dialog.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            checkKey(activity);
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());

            for (final Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
                sdk.getAdService().loadNextAdForZoneId(zoneEntry.getValue(), new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        ads.put(zoneEntry.getValue(), appLovinAd);
                    }

                    // A failed zone preload leaves no entry in the map, so showAd for that zone
                    // falls through to the dialog's plain show().
                    @Override
                    public void failedToReceiveAd(int i) {
                    }
                });
            }

            // Size-based interstitial stored under "default" for zones without their own mapping.
            // Its result is the load result of this init.
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    ads.put("default", ad);
                    loadSuccess();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    loadFail(String.valueOf(errorCode));
                }
            });

            // mActivity was just set from the activity parameter, which is still strongly held, so
            // get() returns that activity here.
            mInterstitialAd = AppLovinInterstitialAd.create(sdk, mActivity.get());
            mInterstitialAd.setAdLoadListener(this);
            mInterstitialAd.setAdDisplayListener(this);
            mInterstitialAd.setAdClickListener(this);
        } else if(AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            // Without a rebuild, the load result comes from the SDK's readiness check at this
            // moment. When no ad is ready, the failure reason is "Not ready".
            loadSuccess();
        }
        else {
            loadFail("Not ready");
        }
    }

    /**
     * Returns true if an ad is ready to show
     */
    @Override
    public boolean isAvailable(String zone) {
        Activity cActivity = mActivity.get();
        // The zone only reaches the base check; readiness is the SDK's single answer for the
        // remembered activity.
        return super.isAvailable(zone) && mInterstitialAd != null
                && cActivity != null
                && AppLovinInterstitialAd.isAdReadyToDisplay(cActivity);
    }

    @Override
    public void showAd(String zone) {
        // A dialog that is already on screen is not shown again; that case, like a missing dialog,
        // is reported through showFailed().
        if(mInterstitialAd != null && !mInterstitialAd.isShowing()) {
            AppLovinAd loadedAd = null;
            String realZone = null;
            // Zone names map to AppLovin ids through the provider config. A null or unmapped zone
            // falls back to the "default" ad. A preloaded ad shows once, so it leaves the map. With
            // no preloaded ad, show() lets the dialog use whatever the SDK has ready.
            if (zone != null) {
                realZone = getProvider().getZone(zone);
            }
            if (realZone != null) {
                loadedAd = ads.remove(realZone);
            } else {
                loadedAd = ads.remove("default");
            }

            if (loadedAd != null) {
                mInterstitialAd.showAndRender(loadedAd);
            } else {
                mInterstitialAd.show();
            }
        }
        else {
            showFailed();
        }
    }

    /**
     * Only RESUME does work, by re-running initializeProviderSDK; nothing happens before the first
     * init or after stop.
     */
    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if(mInterstitialAd == null){
            return;
        }

        switch (action) {
            case PAUSE:
                break;
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                break;
        }
    }

    @Override
    public void stop() {
        // Only the dialog is dropped; the next init sees it as null and rebuilds the SDK setup and
        // preloads.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        if(mInterstitialAd != null) {
            mInterstitialAd.dismiss();
        }
    }

    /**
     * Preloaded ads keyed by AppLovin zone id or "default", filled by the load listeners in init;
     * showAd removes each entry as it is shown.
     */
    Map<String, AppLovinAd> ads = new HashMap<>();
    @Override
    public void adReceived(AppLovinAd ad) {
        // Load result of the dialog: an INCENTIVIZED ad counts as "video" and every other type as
        // "image".
        mAdType = ad.getType().equals(AppLovinAdType.INCENTIVIZED) ? "video" : "image";
        // check ad type
        if(!interstitialAdsManager.getAdType().equals("interstitial") &&
                !interstitialAdsManager.getAdType().equals(mAdType)) {
            loadFail("AD TYPE DOES NOT MATCH");
            return;
        }
        loadSuccess();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        loadFail(String.valueOf(errorCode));
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        start();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        close();
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        click();
    }
}
