// Stand-in for the Android support library's ViewCompat: only the members that WelviTo's adapters call.
package android.support.v4.view;

import android.view.View;

/** View helpers for older Android versions. */
public class ViewCompat {

    protected ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
