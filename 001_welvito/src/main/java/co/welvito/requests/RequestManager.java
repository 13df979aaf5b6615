/*
 * Builds the ad server URLs for an Android SDK and starts the credentials request. Scheme and host
 * come from the welvito.server system property when it is set, otherwise from the staging or
 * production constants. baseUrlBuilder composes the sdk/API_VER/endpoint path with platform,
 * bundle and format query parameters, and formActualCredentialsUrl adds plugin, version, device
 * and first-open-date parameters on top. getCredentials splits the SDK key, checks connectivity
 * and runs a JsonLoader on that URL off the calling thread. Every member is static; the open date
 * is read and saved through Utilities.
 */
package co.welvito.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

public class RequestManager {
    public static final String REQUEST_TYPE_CREDEDENTIALS = "credentials";
    public static final String REQUEST_TYPE_INHOUSE = "inhouse";
    static final boolean STAGING_MODE = false;
    static final String PROD_SCHEME = "https";
    static final String PROD_HOST = "rtb.adserver.example";
    static final String STAGING_SCHEME = "http";
    static final String STAGING_HOST = "rtb.staging.adserver.example";
    static final String API_VER = "v4";
    /**
     * System property naming the server as scheme://host[:port]; when unset the constants apply.
     */
    public static final String SERVER_PROPERTY = "welvito.server";


    public static String getBaseUrl() {
        String scheme = getScheme();
        String host = getHost();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .encodedAuthority(host);

        return builder.build().toString();
    }

    public static String getScheme() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            return Uri.parse(server).getScheme();
        }
        return (STAGING_MODE) ? STAGING_SCHEME : PROD_SCHEME;
    }

    public static String getHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            // The encoded authority keeps any port, which is why builders set it with
            // encodedAuthority rather than a plain host.
            return Uri.parse(server).getEncodedAuthority();
        }
        return (STAGING_MODE) ? STAGING_HOST : PROD_HOST;
    }

    public static String getVersion() {
        return API_VER;
    }

    /**
     * Each mask bit that is set adds its own "format" parameter, so the key repeats. For example,
     * image plus video gives format=image&format=video, in the fixed order of the checks below,
     * and a mask of 0 adds no format at all.
     */
    public static Uri.Builder baseUrlBuilder(Context context, String endpoint, int adTypeMask) {
        // Scheme & Host
        String scheme = getScheme();
        String host = getHost();
        // App bundle id
        String bundle = context.getApplicationContext().getPackageName();
        // Create builder
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .encodedAuthority(host)
                .appendPath("sdk")
                .appendPath(API_VER);

        // append Endpoint
        builder.appendPath(endpoint);

        // append Platform and App
        builder.appendQueryParameter("platform", "android").appendQueryParameter("bundle", bundle);

        // append Type
        if ((adTypeMask & WelviTo.MASK_IMAGE) == WelviTo.MASK_IMAGE)
            builder.appendQueryParameter("format", "image");
        if ((adTypeMask & WelviTo.MASK_VIDEO) == WelviTo.MASK_VIDEO)
            builder.appendQueryParameter("format", "video");
        if ((adTypeMask & WelviTo.MASK_INTERSTITIAL) == WelviTo.MASK_INTERSTITIAL)
            builder.appendQueryParameter("format", "interstitial");
        if ((adTypeMask & WelviTo.MASK_REWARDED) == WelviTo.MASK_REWARDED)
            builder.appendQueryParameter("format", "reward");
        if ((adTypeMask & WelviTo.MASK_BANNER) == WelviTo.MASK_BANNER)
            builder.appendQueryParameter("format", "banner");
        if ((adTypeMask & WelviTo.MASK_NATIVE) == WelviTo.MASK_NATIVE)
            builder.appendQueryParameter("format", "native");
        if ((adTypeMask & WelviTo.MASK_AUDIO) == WelviTo.MASK_AUDIO)
            builder.appendQueryParameter("format", "audio");
        return builder;
    }

    /**
     * Same URL as the mask overload, but with exactly one format parameter taken verbatim from
     * adType.
     */
    public static Uri.Builder baseUrlBuilder(Context context, String endpoint, String adType) {
        // Scheme & Host
        String scheme = getScheme();
        String host = getHost();
        // App bundle id
        String bundle = context.getApplicationContext().getPackageName();
        // Create builder
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .encodedAuthority(host)
                .appendPath("sdk")
                .appendPath(API_VER);

        // append Endpoint
        builder.appendPath(endpoint);

        // append Platform and App
        builder.appendQueryParameter("platform", "android").appendQueryParameter("bundle", bundle);

        // append Type
        builder.appendQueryParameter("format", adType);

        return builder;
    }

    /**
     * base functions
     **/
    public static String formActualCredentialsUrl(Context context, int adTypeMask, String requestType) {
        return formActualCredentialsUrl(context, adTypeMask, requestType, true);
    }

    /**
     * requestType picks the endpoint path segment; any value other than "inhouse" uses the
     * credentials endpoint. Parameter order in the result is endpoint params, optional device
     * params, version and plugin, then open_date.
     */
    public static String formActualCredentialsUrl(Context context, int adTypeMask, String requestType, boolean isGDPRConsent) {
        Uri.Builder builder;
        switch (requestType) {
            case REQUEST_TYPE_INHOUSE:
                builder = baseUrlBuilder(context, REQUEST_TYPE_INHOUSE, adTypeMask);
                break;
            case REQUEST_TYPE_CREDEDENTIALS:
            default:
                builder = baseUrlBuilder(context, REQUEST_TYPE_CREDEDENTIALS, adTypeMask);
                break;
        }

        // Default plugin name, kept when the manifest metadata is missing or the lookup throws.
        String pluginStr = "android";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Without the key "android" stays. A null metaData throws instead, is caught below, and
            // leaves "android" in place too.
            pluginStr = bundle.getString("welvito.sdk.plugin", pluginStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Only in-house requests carry the device fields. gdpr_consent is sent as 1 or 0, and the
        // three-argument overload always passes true, so it sends 1.
        switch (requestType){
            case REQUEST_TYPE_INHOUSE:
                builder.appendQueryParameter("device_version", Build.VERSION.RELEASE)
                        .appendQueryParameter("device_type", "android")
                        .appendQueryParameter("device_network", (Utilities.isConnectedWifi(context) ? "wifi" : "cellular"))
                        .appendQueryParameter("gdpr_consent", String.valueOf(isGDPRConsent ? 1 : 0));
                break;
        }

        builder.appendQueryParameter("version", WelviTo.VERSION).appendQueryParameter("plugin", pluginStr);

        // The first call with no saved open date stores the current epoch time in seconds; later
        // calls reuse the stored value, so open_date stays fixed across requests.
        String openDate = Utilities.getOpenDate(context);
        if (openDate == null || openDate.length() == 0) {
            Date date = new Date();
            // Integer division happens before Math.round, so the milliseconds are truncated, not
            // rounded: 5999 ms gives 5.
            openDate = String.valueOf(Math.round(date.getTime()/1000L));
            Utilities.saveOpenDate(context, openDate);
        }
        builder.appendQueryParameter("open_date", openDate);

        return builder.build().toString();
    }

    /**
     * Always returns null; the server result reaches the caller only through the callback, run by
     * the JsonLoader task.
     */
    public static JSONObject getCredentials(WelviToContext aContext, String sdkKey, int adTypeMask, final ServerRequestCallback callback) {
        Context context = aContext.getContext();
        try {
            // sdkKey must have the form "userId:password". A key without a colon makes the second
            // next() throw, and a null key fails here. Both are caught at the end, no request is
            // sent, and the callback hears the error.
            Scanner scan = new Scanner(sdkKey);
            scan.useDelimiter(":");
            String userId = scan.next();
            String userPassword = scan.next();
            scan.close();

            // Without a network connection this only logs a warning; the callback is not invoked,
            // so the caller hears nothing.
            if (Utilities.isNetworkConnected(context)) {

                JsonLoader jsonLoader = new JsonLoader(aContext, callback, formActualCredentialsUrl(context, adTypeMask, REQUEST_TYPE_CREDEDENTIALS), userId, userPassword);

                // From Honeycomb on, execute() runs tasks serially, so the thread pool executor is
                // chosen to let this request run alongside other tasks.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    jsonLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    jsonLoader.execute();
            } else {
                AdsATALog.i("WARNING: No Internet Connection! WelviToSDK do not initialized.");
            }
        }catch(Exception e){
            e.printStackTrace();
            // A parse failure or an exception while building or starting the request is reported
            // as STATUS_UNKNOWN with the exception text in the message.
            callback.onTaskError("Request not sent: " + e, ServerResponseStatus.STATUS_UNKNOWN);
        }
        return null;
    }
}
