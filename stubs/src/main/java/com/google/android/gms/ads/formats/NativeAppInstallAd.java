// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

/** A native app-install ad: the shared texts and images, plus an icon. */
public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getIcon() {
        return getIconImage();
    }

    /** Hears an app-install ad loaded by an AdLoader. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
