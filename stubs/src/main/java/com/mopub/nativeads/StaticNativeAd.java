// Stand-in for the MoPub SDK's StaticNativeAd: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

import android.view.View;

/**
 * A native ad without video; the kind the stand-in loads.
 */
public class StaticNativeAd extends BaseNativeAd {
    StaticNativeAd(String adUnitId) {
        super(adUnitId);
    }

    // The stand-in has no ad server to report the impression to.
    public void recordImpression(View view) {
    }

    // The stand-in has no ad server to report the click to.
    public void handleClick(View view) {
    }
}
