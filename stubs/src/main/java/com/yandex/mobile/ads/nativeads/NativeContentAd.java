// Stand-in for the Yandex Mobile Ads SDK's NativeContentAd: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

/** A native content ad whose texts are made from the block id it was loaded for. */
public final class NativeContentAd {
    private final String blockId;

    NativeContentAd(String blockId) {
        this.blockId = blockId;
    }

    /** Puts the ad's title and text into the view's registered views; a title view is required. */
    public void bindContentAd(NativeContentAdView view) throws NativeAdException {
        if (view.titleView == null) {
            throw new NativeAdException("No title view registered");
        }
        view.titleView.setText("Title " + blockId);
        if (view.bodyView != null) {
            view.bodyView.setText("Text " + blockId);
        }
    }
}
