// Stand-in for the MoPub SDK's RequestParameters: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

/**
 * Targeting and wanted assets that go with a native request.
 */
public final class RequestParameters {
    public enum NativeAdAsset { TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING }

    /**
     * The stub MoPubNative.makeRequest ignores its argument, so these values are never read,
     * unlike the MoPub SDK, which sends them with the ad request.
     */
    private final String keywords;
    private final Location location;
    private final EnumSet<NativeAdAsset> desiredAssets;

    private RequestParameters(String keywords, Location location, EnumSet<NativeAdAsset> desiredAssets) {
        this.keywords = keywords;
        this.location = location;
        this.desiredAssets = desiredAssets;
    }

    public static final class Builder {
        private String keywords;
        private Location location;
        private EnumSet<NativeAdAsset> desiredAssets;

        public Builder() {
        }

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            this.desiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(keywords, location, desiredAssets);
        }
    }
}
