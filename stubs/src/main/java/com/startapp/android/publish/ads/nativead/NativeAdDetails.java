// Stand-in for the StartApp SDK's NativeAdDetails: only the members that WelviTo's adapters call.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

/** One native ad whose texts and urls are made from the app id it was loaded for. */
public class NativeAdDetails {
    private final String id;

    NativeAdDetails(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Title " + id;
    }

    public String getDescription() {
        return "Text " + id;
    }

    public String getImageUrl() {
        return "https://ads.invalid/" + id + "/image.png";
    }

    public String getSecondaryImageUrl() {
        return "https://ads.invalid/" + id + "/icon.png";
    }

    /** The stand-in's ads carry no rating. */
    public float getRating() {
        return 0;
    }

    /** The stand-in has no ad server to count impressions, so there is nothing to send. */
    public void sendImpression(Context context) {
    }

    /** The stand-in has no ad server to count clicks, so there is nothing to send. */
    public void sendClick(Context context) {
    }
}
