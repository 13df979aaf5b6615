// Stand-in for the MoPub SDK's MoPubAdRenderer: only the members that WelviTo's adapters call.
package com.mopub.nativeads;

/**
 * What MoPubNative.registerAdRenderer takes.
 */
public interface MoPubAdRenderer {
}
