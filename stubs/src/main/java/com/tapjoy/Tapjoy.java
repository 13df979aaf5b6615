// Stand-in for the Tapjoy SDK's Tapjoy: only the members that WelviTo's adapters call.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/** The SDK's static entry point. It keeps the SDK key and the connection state. */
public class Tapjoy {
    private static String sdkKey;
    private static Hashtable<String, Object> connectFlags;
    private static boolean debugEnabled;
    private static boolean connected;

    private Tapjoy() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** Reports on the main looper: connected with an SDK key, a failure without one. */
    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> connectFlags, final TJConnectListener listener) {
        Tapjoy.connectFlags = connectFlags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onConnectFailure();
                    return;
                }
                Tapjoy.sdkKey = sdkKey;
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    /** The stand-in shows no views, so the Activity lifecycle changes nothing. */
    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
