// Stand-in for the Yandex Mobile Ads SDK's AdRequest: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

import android.location.Location;

/** The targeting of one ad request, kept as given. */
public final class AdRequest {
    private final String contextQuery;
    private final Location location;

    private AdRequest(Builder builder) {
        contextQuery = builder.contextQuery;
        location = builder.location;
    }

    /** Builds a request from optional targeting. */
    public static final class Builder {
        private String contextQuery;
        private Location location;

        public Builder withContextQuery(String contextQuery) {
            this.contextQuery = contextQuery;
            return this;
        }

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
