// Stand-in for the TapSense SDK's TapSenseAdView: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view. A load succeeds when the ad unit id is not empty.
 */
public class TapSenseAdView extends FrameLayout {
    private String adUnitId;
    private TapSenseAdViewListener listener;
    private boolean autoRefresh;
    private TSKeywordMap keywordMap;

    public TapSenseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdViewListener(TapSenseAdViewListener listener) {
        this.listener = listener;
    }

    // Remembered only; the stand-in loads when asked and never refreshes by itself.
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setKeywordMap(TSKeywordMap keywordMap) {
        this.keywordMap = keywordMap;
    }

    public void loadAd() {
        final boolean hasId = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasId) {
                listener.onAdViewLoaded(this);
            } else {
                listener.onAdViewFailedToLoad(this, TSErrorCode.EMPTY_AD_UNIT_ID);
            }
        });
    }

    // Drops the listener, so pending results are not reported.
    public void destroy() {
        listener = null;
    }
}
