// Stand-in for the Woobi SDK's WoobiGetPointsListener: only the members that WelviTo's adapters call.
package com.woobi;

/** Receives the points retrieved for the user. */
public interface WoobiGetPointsListener {
    void onPointsRetrieved(double points);
}
