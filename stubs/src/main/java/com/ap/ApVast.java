// Stand-in for the AirPush SDK's ApVast: only the members that WelviTo's adapters call.
package com.ap;

import android.content.Context;

/** A full-screen video ad; its load hands a prepared ad to the listener. */
public class ApVast {
    private ApEventsListener listener;

    public ApVast(Context context) {
    }

    public void setEventsListener(ApEventsListener listener) {
        this.listener = listener;
    }

    public void load() {
        ApSdk.load(listener, true);
    }
}
