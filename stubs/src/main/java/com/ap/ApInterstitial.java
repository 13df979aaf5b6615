// Stand-in for the AirPush SDK's ApInterstitial: only the members that WelviTo's adapters call.
package com.ap;

import android.content.Context;

/** A full-screen image ad; its load hands a prepared ad to the listener. */
public class ApInterstitial {
    private ApEventsListener listener;

    public ApInterstitial(Context context) {
    }

    public void setEventsListener(ApEventsListener listener) {
        this.listener = listener;
    }

    public void load() {
        ApSdk.load(listener, true);
    }
}
