// Stand-in for the Yandex Mobile Ads SDK's NativeAppInstallAd: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

/**
 * A native app-install ad whose texts are made from the block id it was loaded for. The
 * stand-in's loader gives content ads only, so none is made.
 */
public final class NativeAppInstallAd {
    private final String blockId;

    private NativeAppInstallAd(String blockId) {
        this.blockId = blockId;
    }

    /** Puts the ad's texts into the view's registered views; a title view is required. */
    public void bindAppInstallAd(NativeAppInstallAdView view) throws NativeAdException {
        if (view.titleView == null) {
            throw new NativeAdException("No title view registered");
        }
        view.titleView.setText("Title " + blockId);
        if (view.bodyView != null) {
            view.bodyView.setText("Text " + blockId);
        }
        if (view.callToActionView != null) {
            view.callToActionView.setText("Action " + blockId);
        }
    }
}
