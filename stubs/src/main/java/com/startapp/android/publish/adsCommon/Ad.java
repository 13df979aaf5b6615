// Stand-in for the StartApp SDK's Ad: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon;

/** An ad that a listener is told about, with what went wrong with it, if anything. */
public abstract class Ad {
    /** Kind of a loaded ad. */
    public enum AdType {
        REGULAR,
        VIDEO
    }

    protected AdType type;
    protected String errorMessage;
    protected String notDisplayedReason;

    public AdType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNotDisplayedReason() {
        return notDisplayedReason;
    }
}
