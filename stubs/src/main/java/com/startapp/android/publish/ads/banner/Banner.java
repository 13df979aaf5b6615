// Stand-in for the StartApp SDK's Banner: only the members that WelviTo's adapters call.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

/** A plain banner view that loads, for the app id given to StartAppSDK.init, as it is made. */
public class Banner extends FrameLayout {

    /** Reports on the main looper: loaded when the app id is non-empty, failed otherwise. */
    public Banner(Activity activity, AdPreferences preferences, final BannerListener listener) {
        super(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appId = StartAppSDK.getAppId();
                if (appId == null || appId.isEmpty()) {
                    listener.onFailedToReceiveAd(Banner.this);
                } else {
                    listener.onReceiveAd(Banner.this);
                }
            }
        });
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
