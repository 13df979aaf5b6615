// Stand-in for the Woobi SDK's WoobiEventListener: only the members that WelviTo's adapters call.
package com.woobi;

/** Receives the SDK's initialization, display and reward events. */
public interface WoobiEventListener {
    void onInitialized();

    void onError(WoobiError woobiError);

    void onShowWoobiBoard();

    void onCloseWoobiBoard();

    void onShowWoobProDialog();

    void onCloseWoobProDialog();

    void onShowCarousel();

    void onCloseCarousel();

    void onShowSplash();

    void onCloseSplash();

    void onShowDisplay();

    void onCloseDisplay();

    void onShowVidget();

    void onCloseVidget();

    void onVideoReward(double points, double bonus);
}
