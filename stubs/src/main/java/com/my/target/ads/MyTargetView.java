// Stand-in for the myTarget SDK's MyTargetView: only the members that WelviTo's adapters call.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.my.target.common.CustomParams;

/**
 * Banner view. A load succeeds when init was given a slot id above 0.
 */
public class MyTargetView extends FrameLayout {
    public interface MyTargetViewListener {
        void onClick(MyTargetView myTargetView);

        void onLoad(MyTargetView myTargetView);

        void onNoAd(String reason, MyTargetView myTargetView);
    }

    private final CustomParams customParams = new CustomParams();
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    // The stand-in draws nothing, so only the slot id is kept.
    public void init(int slotId, int adSize, boolean isRefreshAd) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean hasSlot = slotId > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasSlot) {
                listener.onLoad(this);
            } else {
                listener.onNoAd("No slot id", this);
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
    }
}
