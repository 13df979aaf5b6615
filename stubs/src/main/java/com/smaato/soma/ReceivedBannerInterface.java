// Stand-in for the Smaato SDK's ReceivedBannerInterface: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** The outcome of one banner load. */
public interface ReceivedBannerInterface {
    /** Whether the load gave a banner. */
    enum Status {
        SUCCESS,
        ERROR
    }

    Status getStatus();

    String getErrorMessage();
}
