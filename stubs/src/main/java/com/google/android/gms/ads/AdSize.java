// Stand-in for the Google Mobile Ads SDK's AdSize: only the members that WelviTo's adapters call.
package com.google.android.gms.ads;

import android.view.ViewGroup;

/** Banner sizes in dp. */
public enum AdSize {
    // The smart banner fills the width and wraps its height.
    SMART_BANNER(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
    BANNER(320, 50),
    FULL_BANNER(468, 60),
    LARGE_BANNER(320, 100),
    LEADERBOARD(728, 90),
    MEDIUM_RECTANGLE(300, 250),
    WIDE_SKYSCRAPER(160, 600);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
