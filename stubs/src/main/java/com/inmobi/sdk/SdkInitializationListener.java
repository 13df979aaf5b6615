// Stand-in for the InMobi SDK's SdkInitializationListener: only the members that WelviTo's adapters call.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    // error is null when initialization succeeded.
    void onInitializationComplete(Error error);
}
