// Stand-in for the Avocarrot SDK's NativeAssets: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.model;

/** The assets of one native ad; its texts and urls are made from the ad unit id. */
public class NativeAssets {
    private final String adUnitId;

    public NativeAssets(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Title " + adUnitId;
    }

    public String getText() {
        return "Text " + adUnitId;
    }

    public String getCallToAction() {
        return "Action " + adUnitId;
    }

    public Image getIcon() {
        return new Image("https://ads.invalid/" + adUnitId + "/icon.png", 128, 128);
    }

    public Image getImage() {
        return new Image("https://ads.invalid/" + adUnitId + "/image.png", 1200, 628);
    }

    public AdChoice getAdChoice() {
        return new AdChoice("https://ads.invalid/" + adUnitId + "/adchoices");
    }

    public Link getClickUrl() {
        return new Link("https://ads.invalid/" + adUnitId + "/click");
    }

    /** The stand-in's ads carry no rating. */
    public Rating getRating() {
        return null;
    }
}
