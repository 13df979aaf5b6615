// Stand-in for the Yandex Mobile Ads SDK's NativeAdLoaderConfiguration: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

/** The block id native ads are loaded for, and the options given with it. */
public final class NativeAdLoaderConfiguration {
    final String blockId;

    private NativeAdLoaderConfiguration(String blockId) {
        this.blockId = blockId;
    }

    /** Builds a configuration; the flag and the image sizes are not used by the stand-in. */
    public static final class Builder {
        private final String blockId;

        public Builder(String blockId, boolean flag) {
            this.blockId = blockId;
        }

        public Builder setImageSizes(String[] imageSizes) {
            return this;
        }

        public NativeAdLoaderConfiguration build() {
            return new NativeAdLoaderConfiguration(blockId);
        }
    }
}
