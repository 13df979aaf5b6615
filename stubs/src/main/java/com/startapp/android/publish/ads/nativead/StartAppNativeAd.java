// Stand-in for the StartApp SDK's StartAppNativeAd: only the members that WelviTo's adapters call.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/** Loads native ads for the app id given to StartAppSDK.init. */
public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** Reports on the main looper: one ad when the app id is non-empty, a failure otherwise. */
    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        nativeAds.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appId = StartAppSDK.getAppId();
                if (appId == null || appId.isEmpty()) {
                    errorMessage = "No fill: empty app id";
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                } else {
                    nativeAds.add(new NativeAdDetails(appId));
                    listener.onReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
