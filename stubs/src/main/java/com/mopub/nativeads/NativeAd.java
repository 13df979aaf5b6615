// Stand-in for the MoPub SDK's NativeAd: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * A loaded native ad, wrapping its content.
 */
public class NativeAd {
    private final BaseNativeAd baseNativeAd;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }
}
