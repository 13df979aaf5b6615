// Stand-in for the Google Mobile Ads SDK's NativeAd: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** A native ad whose texts and image address are made from the ad unit id it was loaded for. */
public abstract class NativeAd {
    private final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Title " + adUnitId;
    }

    public CharSequence getBody() {
        return "Text " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Action " + adUnitId;
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Uri.parse("https://ads.invalid/" + adUnitId + "/image.png")));
    }

    /** The icon (or logo) of the ad. */
    Image getIconImage() {
        return new Image(Uri.parse("https://ads.invalid/" + adUnitId + "/icon.png"));
    }

    /** An image asset of a native ad, known by its address. */
    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
