// Stand-in for the Ogury SDK's PresageInterstitial: only the members that WelviTo's adapters call.
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.Presage;

/** An interstitial of the app id given to Presage.start; events are posted to the main looper. */
public class PresageInterstitial {
    /** Error code for a show without a loaded ad. */
    static final int ERROR_NOT_LOADED = 1;

    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Context context) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    /** Reports on the main looper: available and loaded with an app id, not loaded without one. */
    public void load() {
        final String appId = Presage.getInstance().getAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onAdNotLoaded();
                    return;
                }
                loaded = true;
                callback.onAdAvailable();
                callback.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: displayed, then closed; without one it reports an error. */
    public void show() {
        final boolean wasLoaded = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!wasLoaded) {
                    callback.onAdError(ERROR_NOT_LOADED);
                    return;
                }
                callback.onAdDisplayed();
                callback.onAdClosed();
            }
        });
    }
}
