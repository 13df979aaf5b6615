// Stand-in for the AdColony SDK's AdColonyInterstitialListener: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onClosed(AdColonyInterstitial ad);
}
