// Stand-in for the MoPub SDK's MediaLayout: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a video ad plays in: a plain frame.
 */
public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
