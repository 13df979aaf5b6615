// Stand-in for the Facebook Audience Network SDK's MediaView: only the members that WelviTo's adapters call.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds an ad's media: a plain, empty layout. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
