// Stand-in for the AppLovin SDK's AppLovinAdType: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Kind of a loaded ad: a plain one or a rewarded (incentivized) one. */
public enum AppLovinAdType {
    REGULAR,
    INCENTIVIZED
}
