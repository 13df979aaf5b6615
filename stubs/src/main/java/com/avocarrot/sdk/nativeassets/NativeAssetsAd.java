// Stand-in for the Avocarrot SDK's NativeAssetsAd: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets;

import android.os.Handler;
import android.os.Looper;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/** A native ad request of one ad unit; its outcome is posted to the main looper. */
public class NativeAssetsAd {
    private final String adUnitId;
    private final NativeAssetsAdCallback callback;

    NativeAssetsAd(String adUnitId, NativeAssetsAdCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /** Reports on the main looper: assets made from the ad unit id, a failure without one. */
    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailed(NativeAssetsAd.this, ResponseStatus.ERROR);
                    return;
                }
                callback.onAdLoaded(NativeAssetsAd.this, new NativeAssets(adUnitId));
            }
        });
    }
}
