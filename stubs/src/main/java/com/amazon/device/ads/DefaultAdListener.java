// Stand-in for the Amazon Mobile Ads SDK's DefaultAdListener: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

import android.graphics.Rect;

/**
 * Listener with empty callbacks; the adapters override the ones they need.
 */
public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdExpanded(Ad ad) {
    }

    public void onAdCollapsed(Ad ad) {
    }

    public void onAdDismissed(Ad ad) {
    }

    public void onAdResized(Ad ad, Rect positionOnScreen) {
    }

    public void onAdExpired(Ad ad) {
    }
}
