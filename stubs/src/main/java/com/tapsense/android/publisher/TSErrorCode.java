// Stand-in for the TapSense SDK's TSErrorCode: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

/**
 * Why a load failed.
 */
public enum TSErrorCode {
    // The ad unit id was null or empty.
    EMPTY_AD_UNIT_ID
}
