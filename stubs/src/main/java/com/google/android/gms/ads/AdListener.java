// Stand-in for the Google Mobile Ads SDK's AdListener: only the members that WelviTo's adapters call.
package com.google.android.gms.ads;

/** Receives the events of an ad; every callback does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
