// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * Renderer for static ads, bound to a ViewBinder.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
