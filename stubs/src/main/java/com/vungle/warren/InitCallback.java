// Stand-in for the Vungle SDK's InitCallback: only the members that WelviTo's adapters call.
package com.vungle.warren;

/** Receives the outcome of the SDK's initialization. */
public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
