// Stand-in for the TapSense SDK's TapSenseAdViewListener: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

public interface TapSenseAdViewListener {
    void onAdViewLoaded(TapSenseAdView adView);

    void onAdViewFailedToLoad(TapSenseAdView adView, TSErrorCode errorCode);

    void onAdViewExpanded(TapSenseAdView adView);

    void onAdViewCollapsed(TapSenseAdView adView);
}
