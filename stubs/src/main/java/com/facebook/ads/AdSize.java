// Stand-in for the Facebook Audience Network SDK's AdSize: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Banner sizes, each fixing the height in dp. */
public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
