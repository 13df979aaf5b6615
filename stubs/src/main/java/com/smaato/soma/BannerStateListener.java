// Stand-in for the Smaato SDK's BannerStateListener: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** Told when a banner's landing page opens and closes. */
public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView view);

    void onWillCloseLandingPage(BaseView view);
}
