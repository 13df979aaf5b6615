// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only the members that WelviTo's adapters call.
package com.google.ads.mediation.admob;

/** Names the AdMob network when extras are attached to an ad request; it has no members. */
public final class AdMobAdapter {
}
