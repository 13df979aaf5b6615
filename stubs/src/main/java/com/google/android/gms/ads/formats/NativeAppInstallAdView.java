// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container of an app-install ad's views. The stand-in tracks no clicks or impressions, so it
 * keeps only the media view, which its caller reads back.
 */
public class NativeAppInstallAdView extends FrameLayout {
    private MediaView mediaView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setNativeAd(NativeAppInstallAd ad) {
    }
}
