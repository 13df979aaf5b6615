// Stand-in for the RevMob SDK's RmBanner: only the members that WelviTo's adapters call.
package rm.com.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner of the app's default placement: a plain view that reports its load to its listener. */
public class RmBanner extends FrameLayout {
    private RmListener.Cache listener;

    public RmBanner(Context context) {
        super(context);
    }

    /** Reports on the main looper: received with the app id given to Rm.init, not received without one. */
    public void load(RmListener.Cache listener) {
        this.listener = listener;
        final String appId = Rm.getAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed banner reports nothing.
                if (RmBanner.this.listener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty()) {
                    RmBanner.this.listener.onRmAdNotReceived("No banner: empty app id");
                } else {
                    RmBanner.this.listener.onRmAdReceived();
                }
            }
        });
    }

    /** Drops the listener so that no later event is reported. */
    public void destroy() {
        listener = null;
    }
}
