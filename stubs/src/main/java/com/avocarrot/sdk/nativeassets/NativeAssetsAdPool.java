// Stand-in for the Avocarrot SDK's NativeAssetsAdPool: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets;

import android.content.Context;

import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;

/** Creates native ads and starts their load. */
public class NativeAssetsAdPool {

    private NativeAssetsAdPool() {
    }

    public static NativeAssetsAd load(Context context, String adUnitId, NativeAssetsAdCallback callback) {
        NativeAssetsAd ad = new NativeAssetsAd(adUnitId, callback);
        ad.load();
        return ad;
    }
}
