// Stand-in for the Tapjoy SDK's TJConnectListener: only the members that WelviTo's adapters call.
package com.tapjoy;

/** Receives the outcome of Tapjoy.connect. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
