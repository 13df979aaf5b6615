// Stand-in for the MoPub SDK's MediaViewBinder: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * Layout, and the media view id inside it, that a video ad is drawn into.
 */
public final class MediaViewBinder {
    private final int layoutId;
    private final int mediaLayoutId;

    private MediaViewBinder(int layoutId, int mediaLayoutId) {
        this.layoutId = layoutId;
        this.mediaLayoutId = mediaLayoutId;
    }

    public static final class Builder {
        private final int layoutId;
        private int mediaLayoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            this.mediaLayoutId = mediaLayoutId;
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(layoutId, mediaLayoutId);
        }
    }
}
