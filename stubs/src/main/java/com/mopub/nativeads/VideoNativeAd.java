// Stand-in for the MoPub SDK's VideoNativeAd: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * A native ad with video. The stand-in never loads one; the adapters only test for this kind.
 */
public abstract class VideoNativeAd extends BaseNativeAd {
    VideoNativeAd(String adUnitId) {
        super(adUnitId);
    }
}
