// Stand-in for the TapSense SDK's TapSenseAds: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

/**
 * No members are called; the adapters only check that this class exists.
 */
public final class TapSenseAds {
    private TapSenseAds() {
    }
}
