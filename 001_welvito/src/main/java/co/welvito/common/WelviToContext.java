/*
 * Keeps the SDK's per-app state in one object: the host activity, one manager per ad kind,
 * listeners, the sdk key and ad id, provider configuration, targeting parameters, disabled
 * providers, waterfall cache settings, flags and GDPR consent. The constructor builds every
 * manager with this context and creates the empty collections. setContext then stores the
 * activity, logs a Google Play Services version warning if needed and reads the plugin type from
 * the app's meta-data. prepareProviders hands the server response to AdProviderParser and reads
 * the reward currency settings.
 */
package co.welvito.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import co.welvito.adbanner.BannerAdsManager;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.nativeads.NativeAdsManager;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class contains props relative to the application that initialized the SDK.
 */

public final class WelviToContext {

    /**
     * Major-version threshold for Google Play Services. checkGooglePlayServicesVersion warns below
     * it, and isGooglePlayServicesValidForProvider uses it to split provider requirements and
     * devices into an older and a newer group.
     */
    static final int MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT = 10;

    /**
     * Null until setContext is called. Before then the version lookup falls back to "0.0" and
     * isMute returns false.
     */
    private Activity gContext;

    private InterstitialAdsManager interstitialAdsManager;

    private InterstitialAdsManager imageAdsManager;

    private InterstitialAdsManager videoAdsManager;

    private InterstitialAdsManager rewardedAdsManager;

    private NativeAdsManager nativeAdsManager;

    private BannerAdsManager bannerAdsManager;

    private WelviToSdkPlugin welvitoSdkPlugin; // app plugin type

    private String welvitoSdkKey; // welvito sdk key

    private String adId; // adid

    private InterstitialListener interstitialListener;

    private OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener;

    /**
     * Boxed Boolean flags whose setters accept null. isWaterFallInitialized and isModerated unbox
     * the stored value, so a null stored there throws NullPointerException when read.
     * isInHouseUsed returns the Boolean itself.
     */
    private Boolean isWaterFallInitialized = false;

    private Boolean isModerated = false;

    private Boolean isInHouseUsed = false;

    public InterstitialAdsManager getInterstitialAdsManager() {
        return interstitialAdsManager;
    }

    public InterstitialAdsManager getImageAdsManager() {
        return imageAdsManager;
    }

    public InterstitialAdsManager getVideoAdsManager() {
        return videoAdsManager;
    }

    public InterstitialAdsManager getRewardedAdsManager() {
        return rewardedAdsManager;
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public BannerAdsManager getBannerAdsManager() {
        return bannerAdsManager;
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public void setOnNativeAdsAvailabilityListener(OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener) {
        this.onNativeAdsAvailabilityListener = onNativeAdsAvailabilityListener;
    }

    public OnNativeAdsAvailabilityListener getOnNativeAdsAvailabilityListener() {
        return onNativeAdsAvailabilityListener;
    }

    /**
     * Setter activity context | gets meta-data info for plugin type
     *
     * @param context
     */
    public void setContext(Activity context) {
        // The activity is stored first because both following calls read it. Calling this again
        // re-runs the version check but keeps the plugin type from the first call, since
        // loadMetadata returns early once that type is set.
        this.gContext = context;
        checkGooglePlayServicesVersion();
        loadMetadata();
    }

    /**
     * Returns the related welvito-sdk plugin type by each plugin.
     *
     * @see co.welvito.common.WelviToSdkPlugin
     */
    public WelviToSdkPlugin getSdkPlugin() {
        return welvitoSdkPlugin;
    }

    /**
     * Returns the activity context.
     */
    public Activity getActivity() {
        return this.gContext;
    }

    public Context getContext() {
        return this.gContext;
    }

    /**
     * Getter for welvito sdk key.
     */
    public String getSdkKey() {
        return this.welvitoSdkKey;
    }

    /**
     * Setter for welvito sdk key.
     *
     * @param welvitoSdkKey
     */
    public void setSdkKey(String welvitoSdkKey) {
        this.welvitoSdkKey = welvitoSdkKey;
    }

    /**
     * Setter for ad Id.
     *
     * @param adId
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Getter for ad Id.
     */
    public String getAdId() {
        return this.adId;
    }

    /**
     * Loads and sets the plugin type from Application's meta data
     */
    private void loadMetadata() {
        // already loaded
        if (welvitoSdkPlugin != null) {
            return;
        }
        // default plugin type
        welvitoSdkPlugin = WelviToSdkPlugin.ANDROID;
        try {
            ApplicationInfo ai = gContext.getPackageManager().getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String metaName = "welvito.sdk.plugin";
            String plugin = bundle.getString(metaName);

            // A missing key is only logged. The null value is still passed to
            // WelviToSdkPlugin.fromName, so the result in that case depends on fromName.
            if (plugin == null) {
                Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + metaName);
            }
            welvitoSdkPlugin = WelviToSdkPlugin.fromName(plugin);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Exception e) {
            Log.e("WelviToSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    //------------------------------------------------------------------------------------
    //welvito providers data
    //------------------------------------------------------------------------------------

    class ProviderItem {
        /**
         * One named provider with its configurations keyed by ad type. Entries live in a list, so
         * every lookup by name is a linear scan.
         */
        String name;
        Map<String, AdProviderDTO> types;
    }

    private List<ProviderItem> providersList;
    private Map<String, List<String>> providersQueues;

    private Map<String, String> targetingParams;

    private Map<String, CacheSettings> waterfallCacheSettings;

    private Map<String, List<String>> disabledProviders;

    /**
     * Initialized here so getCurrencySettings returns an object even before prepareProviders runs.
     * prepareProviders replaces it with what parseCurrencySettings returns for the "reward" key.
     */
    private RewardedAdValues currencySettings = new RewardedAdValues("", "0");

    /**
     * Prepare the providers from response it works with JSONObject obj
     *
     * @param welvitoResponse --> JSON response for welvito
     */
    public void prepareProviders(JSONObject welvitoResponse) {
        // The parser is given this context and runs before the currency settings are read from the
        // same response.
        AdProviderParser parser = new AdProviderParser(this);
        parser.parse(welvitoResponse);
        currencySettings = AdProviderParser.parseCurrencySettings(welvitoResponse, "reward");
    }

    /**
     * Getter for currency settings, that received via server response
     */
    public RewardedAdValues getCurrencySettings() {
        return currencySettings;
    }

    /**
     * Getter for providers received via server response
     */
    public Map<String, List<String>> getProvidersQueues() {
        // Returns the live map created empty in the constructor. No method in this class adds to
        // it, so any entries are put in through this returned reference.
        return this.providersQueues;
    }

    public List<ProviderItem> getProvidersList() {
        return this.providersList;
    }

    /**
     * Names match by equals, and null matches only null. An unknown name appends a new entry, so
     * list order follows first insertion. A configuration already stored under the same name and
     * type is replaced.
     */
    public void putProvider(String name, String type, AdProviderDTO provider) {
        Map<String, AdProviderDTO> p = null;
        for (ProviderItem pi : providersList) {
            if (name == null ? pi.name == null : name.equals(pi.name)) {
                p = pi.types;
                break;
            }
        }
        if (p == null) {
            p = new HashMap<String, AdProviderDTO>();
            ProviderItem pi = new ProviderItem();
            pi.name = name;
            pi.types = p;
            providersList.add(pi);
        }
        p.put(type, provider);
    }

    /**
     * Returns the entry's own type map, so changes a caller makes are seen by later lookups. Null
     * means no entry has that name.
     */
    public Map<String, AdProviderDTO> getProvider(String name) {
        Map<String, AdProviderDTO> p = null;
        for (ProviderItem pi : providersList) {
            if (name == null ? pi.name == null : name.equals(pi.name)) {
                p = pi.types;
                break;
            }
        }
        if (p != null) {
            return p;
        }
        return null;
    }

    /**
     * Null when the name is unknown, and also when that name has no configuration for the type.
     */
    public AdProviderDTO getProvider(String name, String type) {
        Map<String, AdProviderDTO> p = null;
        for (ProviderItem pi : providersList) {
            if (name == null ? pi.name == null : name.equals(pi.name)) {
                p = pi.types;
                break;
            }
        }
        if (p != null) {
            return p.get(type);
        }
        return null;

    }

    public void setTargetingParam(String name, String value) {
        targetingParams.put(name, value);
    }

    public String getTargetingParam(String name) {
        return targetingParams.get(name);
    }

    /**
     * @return the targeting parameters.
     */
    public Map<String, String> getTargetingParams() {
        return targetingParams;
    }

    /**
     * The per-type list is created on first use, and a provider is added only once, so repeated
     * calls leave a single entry. Nothing here removes a provider from the list.
     */
    public void disableProvider(String showType, String provider) {
        List<String> providers = disabledProviders.get(showType);
        if (providers == null) {
            providers = new ArrayList<String>();
            disabledProviders.put(showType, providers);
        }
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    public boolean isProviderDisabled(String showType, String provider) {
        List<String> providers = disabledProviders.get(showType);

        if (providers == null) {
            return false;
        }
        return providers.contains(provider);
    }

    public boolean isWaterFallInitialized() {
        return this.isWaterFallInitialized;
    }

    public void setIsWaterFallInitialized(Boolean isWaterFallInitialized) {
        this.isWaterFallInitialized = isWaterFallInitialized;
    }

    public boolean isModerated() {
        return this.isModerated;
    }

    public void setIsModerated(Boolean isModerated) {
        this.isModerated = isModerated;
    }

    public Boolean isInHouseUsed() {
        return isInHouseUsed;
    }

    public void setIsInHouseUsed(Boolean isInHouseUsed) {
        this.isInHouseUsed = isInHouseUsed;
    }


    /**
     * Falls back to "0.0" when there is no context or the package is not installed, so callers
     * then parse a major version of 0. versionName itself can still be null, and both callers
     * check for that.
     */
    public String getGooglePlayServicesVersion() {
        if (getContext() == null) {
            return "0.0";
        }
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0";
        }
    }

    public boolean isGooglePlayServicesValidForProvider(int minVersion) {
        String currVer = getGooglePlayServicesVersion();
        if (currVer == null) {
            return false;
        }

        int currentMajorVersion = 0;
        // A minVersion of 0 returns false before any parsing.
        if (minVersion == 0) {
            return false;
        }

        String[] currVerChunk = currVer.split("\\.");
        if (currVerChunk.length > 0) {
            // Only the major part is used, so "9.8.45" gives 9. A non-numeric first part makes
            // Integer.parseInt throw NumberFormatException out of this method.
            currentMajorVersion = Integer.parseInt(currVerChunk[0]);
        }
        // The result is true only when the requirement and the device fall on the same side of the
        // threshold. On a device with 9.8.45, minVersion 9 gives true and minVersion 11 gives
        // false. On 11.0.0, minVersion 10 gives true and minVersion 9 gives false.
        if ((minVersion >= MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT)
                && (currentMajorVersion >= MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT)) {
            return true;
        }
        if ((minVersion < MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT)
                && (currentMajorVersion < MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT)) {
            return true;
        }
        return false;
    }


    /**
     * 9.8.45 -> 9
     */
    public void checkGooglePlayServicesVersion() {
        // Only logs and never stops initialization. With no context the fallback "0.0" gives major
        // version 0, so the below-minimum message is logged.
        String currVer = getGooglePlayServicesVersion();
        if (currVer == null) {
            AdsATALog.e("Undefined Google Play Services version." +
                    " Please check for include google play services library" +
                    " " + MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT + ".2.0+");
            return;
        }

        int currentMajorVersion = 0;

        String[] currVerChunk = currVer.split("\\.");
        if (currVerChunk.length > 0) {
            currentMajorVersion = Integer.parseInt(currVerChunk[0]);
        }

        if (currentMajorVersion < MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT) {
            AdsATALog.e("Google Play Services version is " + currVer + "." +
                    " It must be " + MIN_GOOGLE_PLAY_SERVICES_VERSION_SUPPORT + ".2.0 or higher");
        }
    }

    //------------------------------------------------------------------------------------
    //end providers data
    //------------------------------------------------------------------------------------

    public WelviToContext(WelviTo welvito) {
        // The WelviTo argument is only null-checked and not kept. The managers are built before
        // the collections below are assigned, so those collections are still null while the
        // manager constructors run.
        if (welvito == null) {
            throw new IllegalArgumentException("WelviTo can't be null");
        }
        interstitialAdsManager = new InterstitialAdsManager(this);
        imageAdsManager = new InterstitialAdsManager(this);
        videoAdsManager = new InterstitialAdsManager(this);
        rewardedAdsManager = new InterstitialAdsManager(this);
        nativeAdsManager = new NativeAdsManager(this);
        bannerAdsManager = new BannerAdsManager(this);

        providersList = new ArrayList<ProviderItem>();
        providersQueues = new HashMap<String, List<String>>();
        targetingParams = new HashMap<String, String>();
        disabledProviders = new HashMap<String, List<String>>();
        waterfallCacheSettings = new HashMap<>();
    }

    /**
     * GDPR
     */
    private boolean isGDPRApplicable = false;
    /**
     * Consent starts UNDEFINED, and setUserConsent can only move it to CONSENT or NOT_CONSENT. No
     * method here returns it to UNDEFINED.
     */
    private GDPRUserConsent gdprUserConsent = GDPRUserConsent.UNDEFINED;

    public void setUserConsent(boolean userConsent) {
        this.gdprUserConsent = userConsent ? GDPRUserConsent.CONSENT : GDPRUserConsent.NOT_CONSENT;
    }

    public void setGDPRApplicable(boolean GDPRApplicable) {
        this.isGDPRApplicable = GDPRApplicable;
    }

    /**
     * Applicable only when a user consent has been set.
     */
    public boolean isGDPRApplicable() {
        // After setGDPRApplicable(true) alone this returns false. It turns true once
        // setUserConsent has been called with either value.
        return this.isGDPRApplicable && this.gdprUserConsent != GDPRUserConsent.UNDEFINED;
    }

    public GDPRUserConsent getGdprUserConsent() {
        return this.gdprUserConsent;
    }

    /**
     * True when the device's media volume is off, so ads should play muted.
     */
    public boolean isMute() {
        // With no context or no audio service the result is false, so a missing activity never
        // mutes ads.
        AudioManager audioManager = getContext() == null ? null : (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public Map<String, CacheSettings> getWaterfallCacheSettings() {
        return waterfallCacheSettings;
    }

}
