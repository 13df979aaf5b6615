// Stand-in for the Woobi SDK's Woobi: only the members that WelviTo's adapters call.
package com.woobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The SDK's static entry point. It keeps the app id and the event listener. */
public class Woobi {
    private static String appId;
    private static WoobiEventListener eventListener;

    private Woobi() {
    }

    /** Reports on the main looper: initialized with an app id, an error without one. */
    public static void init(Activity activity, final String appId, final WoobiEventListener listener) {
        eventListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onError(new WoobiError("Woobi not initialized: empty app id"));
                    return;
                }
                Woobi.appId = appId;
                listener.onInitialized();
            }
        });
    }

    public static WoobiVidgetAd getWoobiVidgetAd(Activity activity, String appId) {
        return new WoobiVidgetAd(appId);
    }

    /** The listener given to init, which hears the events of every ad. */
    static WoobiEventListener getEventListener() {
        return eventListener;
    }
}
