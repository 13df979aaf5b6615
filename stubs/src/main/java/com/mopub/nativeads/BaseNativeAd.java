// Stand-in for the MoPub SDK's BaseNativeAd: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * Content of a loaded native ad; texts and urls are made from the ad unit id.
 */
public abstract class BaseNativeAd {
    private final String adUnitId;

    BaseNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Title " + adUnitId;
    }

    public String getText() {
        return "Text " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public String getIconImageUrl() {
        return "https://ads.invalid/" + adUnitId + "/icon.png";
    }

    public String getMainImageUrl() {
        return "https://ads.invalid/" + adUnitId + "/image.png";
    }

    public String getClickDestinationUrl() {
        return "https://ads.invalid/" + adUnitId + "/click";
    }
}
