// Stand-in for the Yandex Mobile Ads SDK's AdView: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A plain banner view that loads for its block id. */
public class AdView extends FrameLayout {
    private String blockId;
    private AdSize adSize;
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded with a block id, no fill without one. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (blockId == null || blockId.isEmpty()) {
                    listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill: empty block id"));
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** The stand-in has no refresh timer to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the listener, so a destroyed banner reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
