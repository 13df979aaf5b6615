// Stand-in for the Avocarrot SDK's NativeAssetsAdCallback: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.listeners;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/** Receives the outcome of a native ad request. */
public interface NativeAssetsAdCallback {
    void onAdLoaded(NativeAssetsAd nativeAssetsAd, NativeAssets nativeAssets);

    void onAdFailed(NativeAssetsAd nativeAssetsAd, ResponseStatus responseStatus);
}
