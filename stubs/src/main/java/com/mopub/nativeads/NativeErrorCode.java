// Stand-in for the MoPub SDK's NativeErrorCode: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * Why a native request failed.
 */
public enum NativeErrorCode {
    // No ad for the request (the stand-in's answer to an empty ad unit id).
    NETWORK_NO_FILL
}
