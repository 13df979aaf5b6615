// Stand-in for the Vungle SDK's LoadAdCallback: only the members that WelviTo's adapters call.
package com.vungle.warren;

/** Receives the outcome of one placement's load. */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
