// Stand-in for the Yandex Mobile Ads SDK's NativeContentAdView: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The view a content ad is bound to, with the asset views the app registered in it. */
public class NativeContentAdView extends FrameLayout {
    TextView titleView;
    TextView bodyView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    /** The stand-in loads no images, so the image views are not kept. */
    public void setIconView(ImageView iconView) {
    }

    public void setImageView(ImageView imageView) {
    }
}
