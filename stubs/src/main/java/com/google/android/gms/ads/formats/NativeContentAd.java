// Stand-in for the Google Mobile Ads SDK's NativeContentAd: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

/** A native content ad: the shared texts and images, plus a logo. */
public class NativeContentAd extends NativeAd {

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getLogo() {
        return getIconImage();
    }

    /** Hears a content ad loaded by an AdLoader. */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
