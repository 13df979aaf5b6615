// Stand-in for the Ogury SDK's PresageOptinVideo: only the members that WelviTo's adapters call.
package io.presage.interstitial.optinvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;

/** A rewarded video of one ad unit; events are posted to the main looper. */
public class PresageOptinVideo {
    /** Error code for a show without a loaded ad. */
    static final int ERROR_NOT_LOADED = 1;

    private final AdConfig adConfig;
    private PresageOptinVideoCallback callback;
    private boolean loaded;

    public PresageOptinVideo(Context context, AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
        this.callback = callback;
    }

    /** Reports on the main looper: available and loaded with an ad unit id, not loaded without one. */
    public void load() {
        final String adUnitId = adConfig.getAdUnitId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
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

    /** Shows the loaded video once: displayed, rewarded, then closed; without one it reports an error. */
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
                callback.onAdRewarded(new RewardItem());
                callback.onAdClosed();
            }
        });
    }
}
