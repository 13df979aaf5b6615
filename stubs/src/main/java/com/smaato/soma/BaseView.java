// Stand-in for the Smaato SDK's BaseView: only the members that WelviTo's adapters call.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain view that shows an ad. */
public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }
}
