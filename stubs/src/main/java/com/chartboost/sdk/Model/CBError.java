// Stand-in for the Chartboost SDK's CBError: only the members that WelviTo's adapters call.
package com.chartboost.sdk.Model;

/** Holds the kinds of error an impression can fail with. */
public class CBError {

    /** Why an impression failed. */
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    private CBError() {
    }
}
