// Stand-in for the AppLovin SDK's AppLovinNativeAd: only the members that WelviTo's adapters call.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** A native ad whose texts and urls are made from the SDK key it was loaded for. */
public final class AppLovinNativeAd {
    private final String id;

    AppLovinNativeAd(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Title " + id;
    }

    public String getDescriptionText() {
        return "Text " + id;
    }

    public String getCtaText() {
        return "Action " + id;
    }

    public String getIconUrl() {
        return "https://ads.invalid/" + id + "/icon.png";
    }

    public String getImageUrl() {
        return "https://ads.invalid/" + id + "/image.png";
    }

    /** The stand-in's ads carry no rating. */
    public float getStarRating() {
        return 0;
    }

    /** Opens the ad's click url in a browser. */
    public void launchClickTarget(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.invalid/" + id + "/click"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The stand-in has no ad server to count impressions, so there is nothing to send. */
    public void trackImpression() {
    }
}
