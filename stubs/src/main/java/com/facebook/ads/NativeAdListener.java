// Stand-in for the Facebook Audience Network SDK's NativeAdListener: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Receives the events of a native ad. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
