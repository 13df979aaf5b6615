// Stand-in for the Vungle SDK's PlayAdCallback: only the members that WelviTo's adapters call.
package com.vungle.warren;

/** Receives the events of one played ad. */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onError(String placementId, Throwable throwable);
}
