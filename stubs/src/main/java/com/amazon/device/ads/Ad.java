// Stand-in for the Amazon Mobile Ads SDK's Ad: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

/**
 * What the listener callbacks receive: the banner or interstitial that sent them.
 */
public interface Ad {
}
