// Stand-in for the Facebook Audience Network SDK's NativeAd: only the members that WelviTo's adapters call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A native ad whose texts are made from the placement id it is loaded for. */
public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded with a placement id, no fill without one. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: empty placement id"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return "Title " + placementId;
    }

    public String getAdBodyText() {
        return "Text " + placementId;
    }

    public String getAdCallToAction() {
        return "Action " + placementId;
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /**
     * Keeps the view that shows the ad. Clicks on it are reported by the caller's own view, so
     * the stand-in adds no click handling.
     */
    public void registerViewForInteraction(View view, MediaView mediaView) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    /** An image asset of a native ad, known by its size in pixels. */
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
