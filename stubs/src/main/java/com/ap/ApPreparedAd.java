// Stand-in for the AirPush SDK's ApPreparedAd: only the members that WelviTo's adapters call.
package com.ap;

import android.os.Handler;
import android.os.Looper;

/** A loaded ad ready to be shown; showing it is reported to its listener on the main looper. */
public class ApPreparedAd {
    private final ApEventsListener listener;
    private final boolean fullScreen;
    private boolean shown;

    ApPreparedAd(ApEventsListener listener, boolean fullScreen) {
        this.listener = listener;
        this.fullScreen = fullScreen;
    }

    /**
     * Reports opened; a full-screen ad then reports closed, while a banner stays. An ad is shown
     * once; a later show does nothing.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened();
                if (fullScreen) {
                    listener.onClosed();
                }
            }
        });
    }
}
