// Stand-in for the MoPub SDK's MoPubNative: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Native ad requests for one ad unit. A request succeeds when the ad unit id is not empty and
 * gives a static ad made from it.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    // The stand-in's ads are static and draw nothing, so renderers are not kept.
    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        final boolean hasId = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasId) {
                listener.onNativeLoad(new NativeAd(new StaticNativeAd(adUnitId)));
            } else {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
    }
}
