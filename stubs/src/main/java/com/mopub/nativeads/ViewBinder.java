// Stand-in for the MoPub SDK's ViewBinder: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * Layout that a static ad is drawn into.
 */
public final class ViewBinder {
    private final int layoutId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static final class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
