// Stand-in for the Google Mobile Ads SDK's MediaView: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds an ad's media: a plain, empty layout. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
