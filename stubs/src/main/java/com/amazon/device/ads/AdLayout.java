// Stand-in for the Amazon Mobile Ads SDK's AdLayout: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view. A load succeeds when AdRegistration holds an app key.
 */
public class AdLayout extends FrameLayout implements Ad {
    private DefaultAdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    // Reports the result to the listener on the main looper.
    public void loadAd() {
        final boolean hasKey = AdRegistration.hasAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasKey) {
                listener.onAdLoaded(this, new AdProperties());
            } else {
                listener.onAdFailedToLoad(this, new AdError("No app key set"));
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
    }
}
