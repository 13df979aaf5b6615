// Stand-in for the InMobi SDK's InMobiNative: only the members that WelviTo's adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Native ad for one placement. A load succeeds when the placement id is above 0; texts and urls
 * are made from the placement id.
 */
public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiNative ad);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;
    private String keywords;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId > 0) {
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.NO_FILL, "No placement id"));
            }
        });
    }

    public String getAdTitle() {
        return "Title " + placementId;
    }

    public String getAdDescription() {
        return "Text " + placementId;
    }

    public String getAdCtaText() {
        return "Open " + placementId;
    }

    public String getAdIconUrl() {
        return "https://ads.invalid/" + placementId + "/icon.png";
    }

    public String getAdLandingPageUrl() {
        return "https://ads.invalid/" + placementId + "/click";
    }

    // The stand-in's ads carry no rating.
    public float getAdRating() {
        return 0;
    }

    // The stand-in has no ad server to report the click to, and opens nothing.
    public void reportAdClickAndOpenLandingPage() {
    }
}
