// Stand-in for the AppLovin SDK's AppLovinAdSize: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Sizes an ad can be loaded for. */
public enum AppLovinAdSize {
    BANNER,
    MREC,
    LEADER,
    INTERSTITIAL
}
