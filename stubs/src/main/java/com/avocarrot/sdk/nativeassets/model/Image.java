// Stand-in for the Avocarrot SDK's Image: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.model;

/** An image asset: its url and size in pixels. */
public class Image {
    private final String url;
    private final int width;
    private final int height;

    Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
