// Stand-in for the MoPub SDK's SdkInitializationListener: only the members that WelviTo's adapters call.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
