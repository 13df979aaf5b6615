// Stand-in for the Google Mobile Ads SDK's NativeContentAdView: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container of a content ad's views. The stand-in tracks no clicks or impressions, so it only
 * holds the ad views as children and keeps nothing of the asset views it is given.
 */
public class NativeContentAdView extends FrameLayout {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setLogoView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setNativeAd(NativeContentAd ad) {
    }
}
