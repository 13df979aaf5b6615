// Stand-in for the InMobi SDK's InMobiBanner: only the members that WelviTo's adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * Banner view for one placement. A load succeeds when the placement id is above 0.
 */
public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private String keywords;
    private boolean autoRefresh;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    // Remembered only; the stand-in loads when asked and never refreshes by itself.
    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId > 0) {
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.NO_FILL, "No placement id"));
            }
        });
    }
}
