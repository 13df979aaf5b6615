/*
 * Fetches in-house ad settings from the server and caches them locally per ad type, retrying on a
 * fixed delay while the device is offline. initializeSDK checks connectivity: offline it sets the
 * retry flag and schedules one delayed attempt, online it clears the flag and sends a request with
 * a Basic auth header built from the SDK key. A successful response has its "ads" arrays for
 * image, interstitial, video and reward stored under keys of the form
 * "providerInHouseParams_<type>". An error while offline schedules the same retry, and each retry
 * re-enters initializeSDK, so attempts repeat until a connection is found.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.util.Base64;

import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;
import co.welvito.requests.RequestManager;

import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InHouseInitializer {
    /**
     * Delay in seconds before each retry; also shown in the log messages.
     */
    private final int TIMEOUT_SEC = 10;
    /**
     * Read by the scheduled task on the worker thread and written by initializeSDK and the error
     * handler, hence volatile.
     */
    private volatile boolean shouldTryToInitialize;
    /**
     * Non-null, together with worker, only while a retry is pending; both being null is the
     * condition for scheduling a new one.
     */
    private ScheduledFuture future;

    private WelviToInHouse mInHouse;
    private ScheduledExecutorService worker;

    public InHouseInitializer(WelviToInHouse aInHouse) {
        mInHouse = aInHouse;
    }

    public void initializeSDK(Activity activity, String sdkKey, int adTypes, final boolean gdprConsent) {
        if (!Utilities.isNetworkConnected(activity)) {
            AdsATALog.i("WARNING: Inhouse - There is no internet connection. Timeout " + TIMEOUT_SEC + " seconds");
            shouldTryToInitialize = true;
            tryInitialize(activity, sdkKey, adTypes, gdprConsent);
        } else {
            // Clearing the flag makes any retry still pending do nothing when it fires.
            shouldTryToInitialize = false;
            getInHouseSettings(activity, sdkKey, adTypes, gdprConsent);
        }
    }

    private void getInHouseSettings(final Activity activity, final String sdkKey, int adTypes, final boolean gdprConsent) {
        // The key is split on ":" into id and password; "abc:def:ghi" gives "abc" and "def" and
        // drops the rest, while a key with no colon makes the second next() throw
        // NoSuchElementException.
        Scanner scan = new Scanner(sdkKey);
        scan.useDelimiter(":");
        String userId = scan.next();
        String userPassword = scan.next();
        scan.close();
        byte[] basicAuthAsBytes = (userId + ":" + userPassword).getBytes();
        // NO_WRAP keeps the encoded credentials on one line, since a line break would split the
        // header value.
        String basicAuth = Base64.encodeToString(basicAuthAsBytes, Base64.NO_WRAP);
        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("Authorization", "Basic " + basicAuth);

        final String url = RequestManager.formActualCredentialsUrl(activity, adTypes, RequestManager.REQUEST_TYPE_INHOUSE, gdprConsent);
        AsyncHttpRequest.executeRequest(activity, AsyncHttpRequest.GET, url, authHeader, null, new AsyncHttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Types missing from the response, or a response without "ads", leave earlier
                    // cached entries untouched.
                    if (json.has("ads")) {
                        json = json.getJSONObject("ads");
                        if (json.has("image")) {
                            // Example: "image" becomes key "providerInHouseParams_image", holding
                            // the array's JSON text.
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", "image"), json.getJSONArray("image").toString());
                        }
                        if (json.has("interstitial")) {
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", "interstitial"), json.getJSONArray("interstitial").toString());
                        }
                        if (json.has("video")) {
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", "video"), json.getJSONArray("video").toString());
                        }
                        if (json.has("reward")) {
                            Utilities.saveStringLocalData(activity, String.format("providerInHouseParams_%s", "reward"), json.getJSONArray("reward").toString());
                        }
                    }
                } catch (Exception e) {
                    AdsATALog.i("ERROR: Inhouse - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(int statusCode, String error, String response) {
                AdsATALog.i("WARNING: Inhouse - " + error);
                // A server error while the device is online is only logged and never retried.
                if (!Utilities.isNetworkConnected(activity)) {
                    AdsATALog.i("WARNING: Inhouse - No connection to the service. Timeout " + TIMEOUT_SEC + " seconds. Reading params from cache.");
                    shouldTryToInitialize = true;
                    tryInitialize(activity, sdkKey, adTypes, gdprConsent);
                }
            }
        });
    }

    /**
     * Synchronized with the block in run so checking and setting worker and future cannot
     * interleave with clearing them; calls made while a retry is pending do nothing, so at most
     * one retry is queued.
     */
    private synchronized void tryInitialize(final Activity activity, final String sdkKey, final int adTypes, final boolean gdprConsent) {
        if (worker == null && future == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
            future = worker.schedule(new Runnable() {
                @Override
                public void run() {
                    // Cleared before retrying so the retry's own call can schedule the next
                    // attempt with a new executor; this one ends once the task returns.
                    synchronized (InHouseInitializer.this) {
                        future = null;
                        worker.shutdown();
                        worker = null;
                    }
                    // If a call in the meantime found a connection and cleared the flag, this
                    // retry is dropped.
                    if (shouldTryToInitialize) {
                        initializeSDK(activity, sdkKey, adTypes, gdprConsent);
                    }
                }
            }, TIMEOUT_SEC, TimeUnit.SECONDS);
        }
    }
}
