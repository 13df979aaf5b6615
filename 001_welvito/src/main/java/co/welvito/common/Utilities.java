/*
 * Holds process-wide static helpers whose only shared state is the resume flag: onResume sets it
 * and checkActivityLifeCycleSync reads it, so the warning appears whenever the check runs before
 * any onResume. Connectivity checks use the active network from ConnectivityManager, and string
 * data lives in one private SharedPreferences file. In-house click ids go through the
 * WelviToProvider content provider, keyed by store id or package name. The installed-provider list
 * comes from reflecting over AdProvider's public constants, and failures there and in the provider
 * calls are logged or skipped, not thrown.
 */
package co.welvito.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import co.welvito.inhouse.provider.WelviToProvider;
import co.welvito.logger.AdsATALog;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the SDK: connectivity, local key/value storage, in-house click ids and
 * device checks.
 */
public final class Utilities {
    /**
     * Name of the private preferences file that holds every key written through
     * saveStringLocalData, the open date included.
     */
    private static final String PREFERENCES_NAME = "WelviToSDK";
    private static final String KEY_OPEN_DATE = "open_date";
    /**
     * Base URI of the in-house apps table; each row is addressed by appending its store id or
     * package name as the last path segment.
     */
    private static final Uri INHOUSE_APPS_URI = Uri.parse("content://" + WelviToProvider.AUTHORITY + "/" + WelviToProvider.APP_PATH);

    /**
     * Set once the host forwards its Activity's onResume to WelviTo.onResume.
     */
    private static boolean isResumeCalled = false;

    private Utilities() {
    }

    public static boolean isNetworkConnected(Context context) {
        // False when there is no active network, and also when the connectivity service is
        // unavailable.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only Wi-Fi counts, so a connected mobile or other network type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Warns when the host has not forwarded onResume, which the SDK needs for its lifecycle.
     */
    public static void checkActivityLifeCycleSync() {
        // The flag is never reset, so one onResume anywhere in the process silences this warning
        // for good.
        if (!isResumeCalled) {
            AdsATALog.i("#WARNING: WelviTo.onResume() was not called. Please call WelviTo.onPause() and WelviTo.onResume() in your Activity.");
        }
    }

    public static void onResume() {
        isResumeCalled = true;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readStringLocalData(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveStringLocalData(Context context, String key, String value) {
        // apply() writes to disk asynchronously, so the value can be read at once but may not yet
        // be persisted.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getOpenDate(Context context) {
        return readStringLocalData(context, KEY_OPEN_DATE);
    }

    public static void saveOpenDate(Context context, String openDate) {
        saveStringLocalData(context, KEY_OPEN_DATE, openDate);
    }

    /**
     * Stores the click on an in-house ad for the advertised app, one row per store id.
     */
    public static void saveInHouseClickId(Context context, String storeId, String clickId) {
        ContentValues cv = new ContentValues();
        cv.put(WelviToProvider.APP_NAME, storeId);
        cv.put(WelviToProvider.APP_CLICK, clickId);
        Uri uri = Uri.withAppendedPath(INHOUSE_APPS_URI, storeId);
        try {
            // Updating first and inserting only when no row matched means a repeat click for the
            // same store id replaces the stored click id instead of adding a row.
            if (context.getContentResolver().update(uri, cv, null, null) == 0) {
                context.getContentResolver().insert(uri, cv);
            }
        } catch (Exception e) {
            // Any exception from the provider is logged and the click is dropped, without telling
            // the caller.
            AdsATALog.e("WelviToSDK: in-house click was not stored", e);
        }
    }

    /**
     * Returns the click id stored for this app's own package, or null when there is none.
     */
    public static String getInHouseClickId(Context context) {
        Cursor cursor = null;
        try {
            // Looks up the row whose path is this app's own package name, so only a click saved
            // under that store id is found.
            cursor = context.getContentResolver().query(Uri.withAppendedPath(INHOUSE_APPS_URI, context.getPackageName()),
                    new String[]{WelviToProvider.APP_CLICK}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            AdsATALog.e("WelviToSDK: in-house click was not read", e);
        } finally {
            // Closing in finally releases the cursor on the early return too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists the networks whose SDK class is present, as {"providers":[name, ...]}. Each
     * AdProvider.X_CLASS constant is paired with its display name AdProvider.X.
     */
    public static String getInstalledProvidersJson(Context context) {
        JSONArray installed = new JSONArray();
        // getFields() returns only public fields, so non-public constants are never considered.
        for (Field field : AdProvider.class.getFields()) {
            String fieldName = field.getName();
            if (!fieldName.endsWith("_CLASS")) {
                continue;
            }
            try {
                // field.get(null) reads the static value; Class.forName loads that SDK class and
                // throws when it is absent.
                Class.forName((String) field.get(null));
                // Strips the six-character suffix, e.g. INSTREAMATIC_CLASS (18 chars) becomes
                // INSTREAMATIC, whose value is added; a missing partner field or a non-String
                // value falls into the catch and that network is left out.
                installed.put(AdProvider.class.getField(fieldName.substring(0, fieldName.length() - "_CLASS".length())).get(null));
            } catch (Exception | LinkageError e) {
                // that network's SDK is not in the app
            }
        }
        try {
            // With no SDK found this still gives {"providers":[]}; null comes only if building the
            // object throws.
            return new JSONObject().put("providers", installed).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large screens count as tablets; small, normal and undefined sizes do
        // not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean tryParseInt(String value) {
        try {
            // Null, blank, decimal or out-of-range text such as 2147483648 throws
            // NumberFormatException, so the result is false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
