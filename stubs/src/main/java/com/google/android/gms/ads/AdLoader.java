// Stand-in for the Google Mobile Ads SDK's AdLoader: only the members that WelviTo's adapters call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Loads one native ad for an ad unit id and hands it to the listener of its format. */
public final class AdLoader {
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        contentAdListener = builder.contentAdListener;
        appInstallAdListener = builder.appInstallAdListener;
        adListener = builder.adListener;
    }

    /**
     * Reports on the main looper: without an ad unit id, no fill; otherwise a content ad when a
     * content listener is set, else an app-install ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (contentAdListener != null) {
                    contentAdListener.onContentAdLoaded(new NativeContentAd(adUnitId));
                } else {
                    appInstallAdListener.onAppInstallAdLoaded(new NativeAppInstallAd(adUnitId));
                }
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
