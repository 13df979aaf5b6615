// Stand-in for the MoPub SDK's SdkConfiguration: only the members that WelviTo's adapters call.
package com.mopub.common;

/**
 * What the SDK is initialized with: an ad unit id.
 */
public final class SdkConfiguration {
    private final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
