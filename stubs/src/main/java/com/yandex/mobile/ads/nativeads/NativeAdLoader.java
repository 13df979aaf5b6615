// Stand-in for the Yandex Mobile Ads SDK's NativeAdLoader: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

/** Loads native content ads for the block id of its configuration. */
public final class NativeAdLoader {
    private final NativeAdLoaderConfiguration configuration;
    private OnLoadListener listener;

    /** Told what a native load gave. */
    public interface OnLoadListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);

        void onContentAdLoaded(NativeContentAd ad);

        void onAdFailedToLoad(AdRequestError error);
    }

    public NativeAdLoader(Context context, NativeAdLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: a content ad with a block id, no fill without one. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String blockId = configuration.blockId;
                if (blockId == null || blockId.isEmpty()) {
                    listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill: empty block id"));
                } else {
                    listener.onContentAdLoaded(new NativeContentAd(blockId));
                }
            }
        });
    }
}
