// Stand-in for the Facebook Audience Network SDK's AdError: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Why an ad failed: a code and a message. */
public class AdError {
    /** The code reported when no ad is available for the placement. */
    public static final int NO_FILL_ERROR_CODE = 1;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
