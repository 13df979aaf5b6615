// Stand-in for the Yandex Mobile Ads SDK's NativeAppInstallAdView: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The view an app-install ad is bound to, with the asset views the app registered in it. */
public class NativeAppInstallAdView extends FrameLayout {
    TextView titleView;
    TextView bodyView;
    Button callToActionView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    public void setCallToActionView(Button callToActionView) {
        this.callToActionView = callToActionView;
    }

    /** The stand-in loads no images, so the icon view is not kept. */
    public void setIconView(ImageView iconView) {
    }
}
