/*
 * Turns the server's ad configuration JSON into per-type provider waterfalls stored in the shared
 * context. The public parse walks the fixed list of ad types, records each type's cache settings,
 * and registers an empty queue of provider names in the context. It then fills that queue in the
 * order the server lists providers, led by the locally cached in-house entry when one applies.
 * Each entry goes through the two-argument parse, which reads the common fields, checks the
 * credential keys its provider branch requires and returns null to drop the entry, while
 * fillCredsSizes adds per-size credentials. The static parseCurrencySettings reads rewarded
 * currency values on its own and needs no context.
 */
package co.welvito.common;

import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the one context passed in at construction; parse(JSONObject) writes into that context's
 * maps, and the two-argument parse is protected, so it can be overridden.
 */
public class AdProviderParser
{
    private static final String TAG_CREDENTIALS = "credentials";
    private static final String TAG_CREDENTIALS_BY_SIZES = "credentials_by_sizes";
    private static final String TAG_PROVIDERS = "providers";
    private static final String TAG_ID = "id";
    private static final String TAG_WEIGHT = "weight";
    private static final String TAG_ECPM = "ecpm";
    private static final String TAG_NAME = "name";
    private static final String TAG_OPTS = "opts";
    private static final String TAG_MAX_SHOWS = "max_shows";
    private static final String TAG_INACTIVE_TIMEOUT = "inactive_timeout";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_ZONES = "zones";
    private static final String TAG_CACHE_SIZE = "cache_size";
    private static final String TAG_NTHREADS0 = "nthreads0";
    private static final String TAG_NTHREADS = "nthreads";
    private static final String TAG_OPTIONS = "options";

    /**
     * Ad types read by parse, in this order; a type missing from the JSON is skipped, and a
     * top-level key not in this list is never read.
     */
    private static final String[] types = new String[] {"banner", "image", "interstitial", "native", "reward", "video", "audio"};

    /**
     * Shared state that receives the cache settings, queues and providers; it also supplies the
     * Android context used to read cached in-house data.
     */
    private WelviToContext welvitoContext = null;


    /**
     * Package-private, so only classes in co.welvito.common can create a parser; parse needs a
     * non-null context because it writes into its maps on the first type found.
     */
    AdProviderParser(WelviToContext welvitoContext)
    {
        this.welvitoContext = welvitoContext;
    }


    /**
     * For each type, fills three context maps: cache settings and a name queue keyed by type, and
     * providers keyed by name and type. For example, if banner lists providers [A, B] and B lacks
     * a required credential, the banner queue becomes [A], or ["InHouse", A] when cached in-house
     * data exists for banner. A JSONException skips only the current type or entry, so the
     * remaining ones are still read.
     */
    public void parse(JSONObject jObject)
    {
        JSONObject         oneObject;
        String             name;
        AdProviderDTO provider;

        for (int i = 0; i < types.length; i++) {
            String         adType = types[i];
            JSONArray jArray = null;
            try {
                // getJSONObject throws when the type is absent or not an object, which sends
                // control to the catch that skips the whole type.
                JSONObject slots = jObject.getJSONObject(adType);
                //cache settings for waterfall type
                CacheSettings cacheSettings = new CacheSettings(slots.optInt(TAG_CACHE_SIZE),
                                                     slots.optInt(TAG_NTHREADS0),
                                                     slots.optInt(TAG_NTHREADS));
                // optInt yields 0 for a missing field, so a type object with only providers still
                // stores settings of (0, 0, 0); this put happens before the providers array is
                // read, so a type with settings but no array keeps its settings and gets no queue.
                this.welvitoContext.getWaterfallCacheSettings().put(adType, cacheSettings);

                // Throws if the providers key is missing or is not an array, which also skips the
                // type.
                jArray = slots.getJSONArray(TAG_PROVIDERS);
            } catch (JSONException e) {
                AdsATALog.i(String.format("----------\n#No data for %s type...", adType.toUpperCase()));
                continue;
            }
            // The queue is registered in the context before it is filled, and names are added to
            // this list object afterwards; a type with an empty providers array still gets an
            // empty queue.
            List<String> queue = new ArrayList<String>();
            this.welvitoContext.getProvidersQueues().put(adType, queue);

            AdsATALog.i(String.format("----------\n#Structuring the received %s data...", adType.toUpperCase()));

            // The in-house entry is added before the server loop, so when present it always heads
            // the queue; it needs both the context flag and a non-empty cached JSON array for this
            // type.
            if (this.welvitoContext.isInHouseUsed() && isExistsAndNoEmptyInHouseType(adType)) {
                queue.add("InHouse");
                // Stores the fixed default entry, not anything from the server JSON.
                this.welvitoContext.putProvider("InHouse", adType, getDefaultInHouseProvider());

                AdsATALog.i("===========\nPROVIDER: InHouse\nType: inhouse Params: --: --");
            }

            //parsing server data
            for (int j = 0; j < jArray.length(); j++) {
                try {
                    // A JSONException from getJSONObject or getString here skips only this entry,
                    // through the catch below.
                    oneObject = jArray.getJSONObject(j);
                    name = oneObject.getString(TAG_NAME);
                    // Calls the two-argument overload, or an override of it; null means the name
                    // is unknown or a required credential is empty, and the entry is then neither
                    // queued nor stored.
                    provider = parse(name, oneObject);
                    if (provider == null) {
                        continue;
                    }

                    // Queue order follows the server array order; a name that appears twice is
                    // queued twice, and putProvider is called twice with the same name and type.
                    queue.add(name);
                    this.welvitoContext.putProvider(name, adType, provider);

                    // The ecpm field was already required by the two-argument parse, but weight
                    // was not, so a missing weight throws here after the provider is queued and
                    // stored, and only this log line is lost.
                    AdsATALog.i("===========\nPROVIDER: " + name + "\nParams: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));

                } catch (JSONException e) {
                    // Prints the trace and moves on to the next entry; nothing already added for
                    // this entry is undone.
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Builds the in-house entry from constants alone: id "30", name "InHouse" and weight "999",
     * with no ECPM, opts, zones or credentials set.
     */
    private AdProviderDTO getDefaultInHouseProvider()
    {
        AdProviderDTO provider = new AdProviderDTO();
        provider.setProviderId(String.valueOf(30));
        provider.setProviderName("InHouse");
        provider.setProviderWeight("999");

        return provider;
    }


    /**
     * Adds one size entry per key of credsSizes, reading the credential fields named by appIdName
     * and appKeyName from that key's object; a null field name leaves that credential null. For a
     * key "320x50" holding {"SLOT_ID":"7"}, with appIdName "SLOT_ID" and appKeyName null, it calls
     * addSize(320, 50, "7", null).
     */
    private void fillCredsSizes(AdProviderDTO providerDTO, JSONObject credsSizes, String appIdName, String appKeyName)
    {
        // Null means the provider had no credentials_by_sizes object, so no sizes are added.
        if (credsSizes == null) {
            return;
        }

        Iterator<String> keys = credsSizes.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // optJSONObject returns null when the value under this key is not a JSON object.
            JSONObject v = credsSizes.optJSONObject(k);

            // keys have the form "<width>x<height>"
            Scanner scan = new Scanner(k);
            // Splitting on "x" gives the width token and then the height token; a key without two
            // integer tokens makes next or parseInt throw a runtime exception, which is not a
            // JSONException.
            scan.useDelimiter("x");
            int width = Integer.parseInt(scan.next());
            int height = Integer.parseInt(scan.next());
            // The Scanner wraps only the key string and is closed before the next key is read.
            scan.close();

            String appId = null, appKey = null;
            if (appIdName != null) {
                // optString gives "" for a missing field, so a size entry can carry empty
                // credentials even where the top-level ones were required.
                appId = v.optString(appIdName);
            }
            if (appKeyName != null) {
                appKey = v.optString(appKeyName);
            }

            providerDTO.addSize(width, height, appId, appKey);
        }
    }


    /**
     * Maps one provider entry to a DTO. id, name and ecpm are read with getString and throw
     * JSONException when missing, while weight, opts, zones and credentials are optional. The name
     * argument then selects a branch that reads that provider's credential keys. A branch returns
     * null when a required credential is empty, an unknown name returns null, and otherwise the
     * filled DTO is returned.
     */
    protected AdProviderDTO parse(String name, JSONObject oneObject) throws JSONException
    {
        AdProviderDTO providerDTO = new AdProviderDTO();
        //--parsing common fields for all providers
        providerDTO.setProviderId(oneObject.getString(TAG_ID));
        providerDTO.setProviderName(oneObject.getString(TAG_NAME));
        providerDTO.setProviderECPM(oneObject.getString(TAG_ECPM));
        // optString makes a missing weight the empty string rather than an error.
        providerDTO.setProviderWeight(oneObject.optString(TAG_WEIGHT));
        JSONObject opts = oneObject.optJSONObject(TAG_OPTS);
        if (opts != null) {
            // optInt turns a missing or non-numeric max_shows or inactive_timeout into 0; without
            // an opts object neither setter is called.
            providerDTO.setMaxShows(opts.optInt(TAG_MAX_SHOWS));
            providerDTO.setInactiveTimeout(opts.optInt(TAG_INACTIVE_TIMEOUT));
        }
        JSONObject creds = oneObject.optJSONObject(TAG_CREDENTIALS);
        JSONObject credsSizes = null;
        if (creds != null) {
            // Read only when credentials exists; otherwise credsSizes stays null and
            // fillCredsSizes adds nothing.
            credsSizes = creds.optJSONObject(TAG_CREDENTIALS_BY_SIZES);
        } else {
            // Without a credentials object every credential reads as "", as a missing key does.
            creds = new JSONObject();
        }
        JSONObject zones = oneObject.optJSONObject(TAG_ZONES);
        // Each zone value is read with getString, so a value it cannot return as a string throws
        // and drops the whole entry in the caller.
        if (zones != null) {
            Iterator<String> keys = zones.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                String v = zones.getString(k);
                // Copies into the DTO's zones map keyed by zone name; put replaces a value already
                // stored under the same key.
                providerDTO.getZones().put(k, v);
            }
        }
        // credentials specific to each provider
        String appId, appKey;
        // Names must match exactly, including case and spaces. optString returns "" for a missing
        // key, so the length checks reject absent and empty credentials alike, and one branch with
        // an empty body accepts its name with only the common fields.
        if (name.equals("AdColony")) {
            appId = creds.optString("appId");
            appKey = creds.optString("zoneId");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Google Admob")) {
            appId = creds.optString("placementId");
            if (appId == null || appId.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            // Size entries read the same field as the top-level app id and no key field.
            fillCredsSizes(providerDTO, credsSizes, "placementId", null);
        } else if (name.equals("Applovin")) {
        } else if (name.equals("InMobi")) {
            appId = creds.optString("ACCOUNT_ID");
            appKey = creds.optString("PLACEMENT_ID");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "ACCOUNT_ID", "PLACEMENT_ID");
        } else if (name.equals("MyTarget")) {
            appId = creds.optString("SLOT_ID");
            if (appId == null || appId.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            fillCredsSizes(providerDTO, credsSizes, "SLOT_ID", null);
        } else if (name.equals("StartApp")) {
            appId = creds.optString("appId");
            appKey = creds.optString("developerId");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "appId", "developerId");
        } else if (name.equals("Chartboost")) {
            appId = creds.optString("appId");
            appKey = creds.optString("appSignature");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            // This branch reads no size-based credentials, so any credentials_by_sizes object is
            // ignored, as it is in every branch that does not call fillCredsSizes.
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("UnityAds")) {
            appId = creds.optString("GAME_ID");
            appKey = creds.optString("zone_id");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "GAME_ID", "zone_id");
        } else if (name.equals("Smaato")) {
            appId = creds.optString("publisherId");
            appKey = creds.optString("spaceId");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "publisherId", "spaceId");
        } else if (name.equals("Yandex")) {
            appId = creds.optString("BLOCK_ID");
            appKey = creds.optString("API_KEY");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "BLOCK_ID", "API_KEY");
        } else if (name.equals("Amazon Mobile Ads")) {
            // Only the app key is set here; the app id stays unset, and size entries likewise
            // carry only a key.
            appKey = creds.optString("key");
            if (appKey == null || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, null, "key");
        } else if (name.equals("TapSense")) {
            appId = creds.optString("Ad Unit ID");
            if (appId == null || appId.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            fillCredsSizes(providerDTO, credsSizes, "Ad Unit ID", null);
        } else if (name.equals("Vungle")) {
            appId = creds.optString("appId");
            appKey = creds.optString("placementId");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Supersonic")) {
            // The credential named appKey is stored in the app id slot, not the app key slot.
            appId = creds.optString("appKey");
            if (appId == null || appId.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
        } else if (name.equals("Woobi")) {
            appId = creds.optString("appId");
            appKey = creds.optString("secretKey");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Avocarrot")) {
            appId = creds.optString("ApiKey");
            appKey = creds.optString("Placement");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Nativex")) {
            appId = creds.optString("App ID");
            appKey = creds.optString("Placement");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Facebook")) {
            // Only the key is required and set; the app id stays unset.
            appKey = creds.optString("placementId");
            if (appKey == null || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, null, "placementId");
        } else if (name.equals("RevMob")) {
            appKey = creds.optString("media ID");
            if (appKey == null || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, null, "media ID");
        } else if (name.equals("MoPub")) {
            appKey = creds.optString("ADUNIT_ID");
            if (appKey == null || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, null, "ADUNIT_ID");
        } else if (name.equals("AirPush")) {
            appId = creds.optString("App_ID");
            // Read into a separate local, but stored in the app key slot like the other branches'
            // second credential.
            String apiKey = creds.optString("ApiKey");
            if (appId == null || appId.length() == 0 || apiKey == null || apiKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(apiKey);
            fillCredsSizes(providerDTO, credsSizes, "App_ID", "ApiKey");
        } else if (name.equals("Tapjoy")) {
            appId = creds.optString("SDKKey");
            appKey = creds.optString("PlacementName");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
            fillCredsSizes(providerDTO, credsSizes, "SDKKey", "PlacementName");
        } else if (name.equals("Ogury")) {
            appId = creds.optString("ApiKey");
            appKey = creds.optString("AdUnitID");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("Instreamatic")) {
            appId = creds.optString("slotId");
            appKey = creds.optString("region");
            if (appId == null || appKey == null || appId.length() == 0 || appKey.length() == 0) {
                AdsATALog.i(String.format("Provider %s is not configured", name));
                return null;
            }
            providerDTO.setAppId(appId);
            providerDTO.setAppKey(appKey);
        } else if (name.equals("RTB")) {
            // This branch never rejects the entry: it stores the raw options string, or "" when
            // the field or the credentials object is absent.
            providerDTO.setOptions(creds.optString(TAG_OPTIONS));
        } else {
            // An unrecognised name returns null, so the caller neither queues nor stores the
            // entry.
            return null;
        }

        return providerDTO;
    }



    /**
     * Reads settings.currency_name and settings.currency_amount under the given type; any missing
     * object or field returns the default of name "" and amount "0". The result is replaced only
     * after both strings are read, so {"reward":{"settings":{"currency_name":"coins"}}} with type
     * "reward" still yields ("", "0").
     */
    public static RewardedAdValues parseCurrencySettings(JSONObject jObject, String adType)
    {
        RewardedAdValues settings = new RewardedAdValues("", "0");
        try {
            JSONObject slots = jObject.getJSONObject(adType);
            slots = slots.getJSONObject(TAG_SETTINGS);
            settings = new RewardedAdValues(slots.getString("currency_name"), slots.getString("currency_amount"));
        } catch (JSONException e) {}
        return settings;
    }


    /**
     * Returns true only when the string stored locally under "providerInHouseParams_<type>" (for
     * example "providerInHouseParams_video") is non-empty and parses as a JSON array with at least
     * one element; a missing value, an empty array or malformed JSON all give false.
     */
    private Boolean isExistsAndNoEmptyInHouseType(String type)
    {
        String jsonFromCache = Utilities.readStringLocalData(this.welvitoContext.getContext(), String.format("providerInHouseParams_%s", type));
        if (jsonFromCache != null && jsonFromCache.length() != 0) {
            try {
                JSONArray cachedJson = new JSONArray(jsonFromCache);
                if (cachedJson != null && cachedJson.length() != 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
