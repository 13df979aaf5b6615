// Stand-in for the Smaato SDK's BannerNativeAd: only the members that WelviTo's adapters call.
package com.smaato.soma.internal.nativead;

import java.util.Collections;
import java.util.List;

/** A native ad whose texts and urls are made from the adspace id it was loaded for. */
public class BannerNativeAd {
    private final String id;

    /** Made by NativeAd with the adspace id it loaded for. */
    public BannerNativeAd(String id) {
        this.id = id;
    }

    public String getDefaultTitle() {
        return "Title " + id;
    }

    public String getDescriptionText() {
        return "Text " + id;
    }

    public String getClickToActionText() {
        return "Action " + id;
    }

    public String getDefaultIconImageUrl() {
        return "https://ads.invalid/" + id + "/icon.png";
    }

    public String getDefaultMainImageUrl() {
        return "https://ads.invalid/" + id + "/image.png";
    }

    public String getClickToActionUrl() {
        return "https://ads.invalid/" + id + "/click";
    }

    public List<String> getImpressionTrackers() {
        return Collections.singletonList("https://ads.invalid/" + id + "/impression");
    }
}
