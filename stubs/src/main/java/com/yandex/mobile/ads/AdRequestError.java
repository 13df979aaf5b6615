// Stand-in for the Yandex Mobile Ads SDK's AdRequestError: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

/** Why an ad request gave no ad. */
public final class AdRequestError {
    /** Stand-in link for the loaders: code of a request that gave no ad (no fill), as WelviTo's native adapter reads it. */
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    /** Made by the stand-in's loaders; code 4 is no fill. */
    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
