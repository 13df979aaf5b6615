// Stand-in for the AppLovin SDK's AppLovinAdClickListener: only the members that WelviTo's adapters call.
package com.applovin.sdk;

/** Told when the user clicks an ad. */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
