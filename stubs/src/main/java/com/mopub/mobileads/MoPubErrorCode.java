// Stand-in for the MoPub SDK's MoPubErrorCode: only the members that WelviTo's adapters call.
package com.mopub.mobileads;

/**
 * Why a load failed.
 */
public enum MoPubErrorCode {
    // The ad unit id was null or empty.
    MISSING_AD_UNIT_ID
}
