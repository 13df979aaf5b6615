// Stand-in for the AirPush SDK's ApEventsListener: only the members that WelviTo's adapters call.
package com.ap;

/** Receives the events of a banner, interstitial or video ad. */
public interface ApEventsListener {
    void onLoaded(ApPreparedAd preparedAd);

    void onFailed(String error);

    void onOpened();

    void onClicked();

    void onClosed();

    void onLeaveApplication();
}
