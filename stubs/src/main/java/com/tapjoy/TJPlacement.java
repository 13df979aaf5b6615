// Stand-in for the Tapjoy SDK's TJPlacement: only the members that WelviTo's adapters call.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A named placement whose content is requested, then shown once; events go to its listener. */
public class TJPlacement {
    private final String placementName;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    /** Reports on the main looper: request success and content ready with a name, a failure without one. */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementName == null || placementName.isEmpty()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError("No content: empty placement name"));
                    return;
                }
                listener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shows the ready content once: shown, then dismissed. Without it it does nothing. */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
