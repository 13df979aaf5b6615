// Stand-in for the Facebook Audience Network SDK's AdListener: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Receives the events that every ad reports. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
