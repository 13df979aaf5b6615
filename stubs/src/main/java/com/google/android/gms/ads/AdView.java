// Stand-in for the Google Mobile Ads SDK's AdView: only the members that WelviTo's adapters call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner: a plain view that reports its load to its listener. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        // A tap takes the user to the ad's page, out of the app.
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports on the main looper: loaded with an ad unit id, no fill without one. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed banner reports nothing.
                if (adListener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Nothing runs in the banner, so pausing has nothing to stop. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the listener so that no later event is reported. */
    public void destroy() {
        adListener = null;
    }
}
