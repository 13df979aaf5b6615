/*
 * Wraps the AppLovin SDK as one interstitial provider. init sets up the SDK and preloads one ad
 * for each configured zone id, plus a "default" ad, into the ads map. It then builds a single
 * interstitial dialog bound to the current activity. showAd takes a preloaded ad out of the map
 * for the requested zone, or lets the dialog show its own ad. SDK load, display and click
 * callbacks arrive on this object and are passed to the base class as load success or failure,
 * start, close and click. init rebuilds the dialog and the weakly held activity only when the
 * activity changed or stop cleared the dialog.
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

public final class ProviderAppLovin extends InterstitialProviderBase implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Null before the first init and after stop. While it is null, showAd reports a failure,
     * updateProviderSDK does nothing and the next init rebuilds.
     */
    private AppLovinInterstitialAdDialog mInterstitialAd;
    /**
     * Held weakly so this provider does not keep a finished activity alive. It starts empty, so
     * the first init always rebuilds.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Preloaded ads keyed by provider zone id, plus the key "default". A later load for the same
     * key replaces the entry, and showing an ad removes it.
     */
    Map<String, AppLovinAd> ads = new HashMap<>();

    /**
     * Looks up one SDK class by name to tell whether the AppLovin library is on the classpath.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.applovin.sdk.AppLovinAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Logs an error when the manifest meta-data has no "applovin.sdk.key" entry. It only logs and
     * never throws. If the app has no meta-data at all, bundle is null and the
     * NullPointerException branch logs instead.
     */
    public static void checkKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String applovinSdkKey = bundle.getString("applovin.sdk.key");
            if (applovinSdkKey == null)
                Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + "applovin.sdk.key");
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
        // Rebuilds when the activity was collected, differs from the given one, or stop cleared
        // the dialog. A repeat init with the same live activity goes to the readiness check below.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            checkKey(activity);
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            final AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
            // Mute follows the shared context only when the SDK is rebuilt, not on later init
            // calls for the same activity.
            sdk.getSettings().setMuted(interstitialAdsManager.getWelviToContext().isMute());

            // Zone preloads only fill the map. Their failures are ignored and they never report
            // load success, so a zone without an ad makes showAd fall back to the dialog.
            for (final Map.Entry<String, String> zoneEntry : getProvider().getZones().entrySet()) {
                sdk.getAdService().loadNextAdForZoneId(zoneEntry.getValue(), new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        ads.put(zoneEntry.getValue(), appLovinAd);
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        // Nothing
                    }
                });
            }

            // The "default" preload's result is the load result of this init.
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

            // Built from mActivity.get() right after it was set, so it uses the activity passed
            // in.
            mInterstitialAd = AppLovinInterstitialAd.create(sdk, mActivity.get());
            mInterstitialAd.setAdLoadListener(this);
            mInterstitialAd.setAdDisplayListener(this);
            mInterstitialAd.setAdClickListener(this);
        } else if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            // Checked when nothing was rebuilt, so every init reports either success or failure.
            loadSuccess();
        } else {
            loadFail("Not ready");
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        Activity cActivity = mActivity.get();
        // A map entry alone does not count as available: a live activity and the SDK's own
        // readiness check are also required.
        return super.isAvailable(zone) && mInterstitialAd != null &&
                cActivity != null && AppLovinInterstitialAd.isAdReadyToDisplay(cActivity);
    }

    @Override
    public void showAd(String zone) {
        // A dialog already on screen is not shown over. That case reports a show failure, the same
        // as a missing dialog.
        if (mInterstitialAd != null && !mInterstitialAd.isShowing()) {
            AppLovinAd loadedAd = null;
            String realZone = null;
            // A zone name is mapped to the provider's zone id. A null or unknown zone uses the
            // "default" ad. A preloaded ad shows once, so it leaves the map. When no preloaded ad
            // matches, the dialog shows whatever it holds itself.
            if (zone != null) {
                realZone = getProvider().getZone(zone);
            }
            if (realZone != null) {
                loadedAd = ads.remove(realZone);
            } else {
                loadedAd = ads.remove("default");
            }

            if (loadedAd != null)
                mInterstitialAd.showAndRender(loadedAd);
            else
                mInterstitialAd.show();
        } else {
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before the first init there is nothing to resume. RESUME runs the init path again, which
        // rebuilds only if the activity changed.
        if (mInterstitialAd == null) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
        }
    }

    @Override
    public void stop() {
        // Only drops the dialog, so the next init sees null and rebuilds everything. Entries in
        // the ads map are kept.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.dismiss();
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // An incentivized ad counts as "video" and any other type as "image". The ad passes when
        // the manager asks for "interstitial" or exactly this kind; for example, a manager type
        // "video" with an image ad reports "AD TYPE DOES NOT MATCH".
        mAdType = ad.getType().equals(AppLovinAdType.INCENTIVIZED) ? "video" : "image";
        final String iAdType = interstitialAdsManager.getAdType();
        if (iAdType.equals("interstitial") || iAdType.equals(mAdType)) {
            loadSuccess();
        } else {
            loadFail("AD TYPE DOES NOT MATCH");
        }
    }

    /**
     * The SDK error code reaches loadFail as its decimal string.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        loadFail(String.valueOf(errorCode));
    }

    /**
     * Display, hide and click of the dialog map one to one onto the base class start, close and
     * click.
     */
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
