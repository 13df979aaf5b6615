// Stand-in for the AppLovin SDK's AppLovinAd: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** One loaded ad. */
public final class AppLovinAd {
    private final AppLovinAdType type;

    AppLovinAd(AppLovinAdType type) {
        this.type = type;
    }

    public AppLovinAdType getType() {
        return type;
    }
}
