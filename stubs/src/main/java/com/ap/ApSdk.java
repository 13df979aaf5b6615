// Stand-in for the AirPush SDK's ApSdk: only the members that WelviTo's adapters call.
package com.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK's static entry point. It keeps the app id and key that every ad loads with. */
public class ApSdk {
    private static boolean inited;
    private static String appId;
    private static String appKey;

    private ApSdk() {
    }

    public static boolean isInited() {
        return inited;
    }

    public static void init(Context context, String appId, String appKey) {
        ApSdk.appId = appId;
        ApSdk.appKey = appKey;
        inited = true;
    }

    /**
     * Loads an ad for the app id given to init and reports on the main looper: a prepared ad with
     * an app id, a failure without one. A full-screen ad reports closed after it is shown.
     */
    static void load(final ApEventsListener listener, final boolean fullScreen) {
        final String id = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (id == null || id.isEmpty()) {
                    listener.onFailed("No ad: empty app id");
                    return;
                }
                listener.onLoaded(new ApPreparedAd(listener, fullScreen));
            }
        });
    }
}
