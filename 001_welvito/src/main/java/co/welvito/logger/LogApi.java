/*
 * Turns one ad event into a JSON record and queues it for upload. The instance methods supply the
 * stored context and ad type and fill in defaults: no zone from the short overload, and no event
 * from either instance method. Every overload ends in the private static send. That method builds
 * the record, makes the URL from ENDPOINT and the ad type through RequestManager, and saves a
 * one-element JSON array with PUT through LogUploader.
 */
package co.welvito.logger;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.requests.AsyncHttpRequest;
import co.welvito.requests.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one ad event (shown, clicked or failed, with the waterfall index and provider) and hands
 * it to LogUploader for the server's log endpoint.
 */
public class LogApi {
    /**
     * The path segment passed to baseUrlBuilder.
     */
    static final String ENDPOINT = "log";

    private final WelviToContext aContext;
    private final String adType;

    public LogApi(WelviToContext aContext, String adType) {
        this.aContext = aContext;
        this.adType = adType;
    }

    public void send(boolean isShown, boolean isClicked, int index, int providerId, int rtbProviderId, int code, String message) {
        send(isShown, isClicked, index, providerId, rtbProviderId, null, code, message);
    }

    /**
     * event is always null here; only the public static overload can set it.
     */
    public void send(boolean isShown, boolean isClicked, int index, int providerId, int rtbProviderId, String zone, int code, String message) {
        send(aContext, adType, isShown, isClicked, index, providerId, rtbProviderId, zone, code, message, null);
    }

    /**
     * A static form for callers without a LogApi instance. It always passes a null zone.
     */
    public static void send(WelviToContext aContext, String adType, boolean isShown, boolean isClicked, int index, int providerId,
                            int rtbProviderId, int code, String message, String event) {
        send(aContext, adType, isShown, isClicked, index, providerId, rtbProviderId, null, code, message, event);
    }

    private static void send(WelviToContext aContext, String adType, boolean isShown, boolean isClicked, int index, int providerId,
                             int rtbProviderId, String zone, int code, String message, String event) {
        Context context = aContext.getContext();
        // Nothing can be sent before the SDK has an Activity.
        if (context == null) {
            return;
        }
        JSONObject log = new JSONObject();
        try {
            // putOpt skips null values, so zone, message, event and adid appear only when they are
            // non-null. time is in whole seconds, so for example 12345 ms becomes 12.
            log.put("type", adType)
                    .put("shown", isShown)
                    .put("clicked", isClicked)
                    .put("index", index)
                    .put("provider_id", providerId)
                    .put("rtb_provider_id", rtbProviderId)
                    .put("code", code)
                    .put("time", System.currentTimeMillis() / 1000L)
                    .putOpt("zone", zone)
                    .putOpt("message", message)
                    .putOpt("event", event)
                    .putOpt("adid", aContext.getAdId());
        } catch (JSONException e) {
            // A record that cannot be built is logged and dropped, and nothing is queued.
            AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
            return;
        }
        String url = RequestManager.baseUrlBuilder(context, ENDPOINT, adType).build().toString();
        // The body is an array holding the single record, for example
        // [{"type":...,"shown":true,...}].
        LogUploader.getInstance(context).save(AsyncHttpRequest.PUT, url, new JSONArray().put(log).toString());
    }
}
