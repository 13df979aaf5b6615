// Stand-in for the StartApp SDK's VideoListener: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon;

/** Told when a rewarded video has played to its end. */
public interface VideoListener {
    void onVideoCompleted();
}
