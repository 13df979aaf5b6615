// Stand-in for the MoPub SDK's MoPubVideoNativeAdRenderer: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Renderer for video ads, bound to a MediaViewBinder.
 */
public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }

    // The view a video ad is drawn into: an empty frame.
    public View createAdView(Context context, ViewGroup parent) {
        return new FrameLayout(context);
    }
}
