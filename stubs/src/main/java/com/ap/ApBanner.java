// Stand-in for the AirPush SDK's ApBanner: only the members that WelviTo's adapters call.
package com.ap;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: a plain view that reports its load to its listener. */
public class ApBanner extends FrameLayout {
    private ApEventsListener listener;

    public ApBanner(Context context) {
        super(context);
    }

    public void setEventsListener(ApEventsListener listener) {
        this.listener = listener;
    }

    public void load() {
        ApSdk.load(listener, false);
    }

    /** Drops the listener so that no later event is reported. */
    public void destroy() {
        listener = null;
    }
}
