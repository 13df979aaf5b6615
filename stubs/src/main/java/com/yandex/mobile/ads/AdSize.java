// Stand-in for the Yandex Mobile Ads SDK's AdSize: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

/** A banner size in dp; 0 by 0 is a flexible size that fits its container. */
public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);
    public static final AdSize BANNER_300x250 = new AdSize(300, 250);
    public static final AdSize BANNER_728x90 = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize flexibleSize() {
        return new AdSize(0, 0);
    }
}
