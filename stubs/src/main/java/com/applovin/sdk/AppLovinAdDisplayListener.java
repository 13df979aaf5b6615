// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Told when a shown ad opens and when it closes. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
