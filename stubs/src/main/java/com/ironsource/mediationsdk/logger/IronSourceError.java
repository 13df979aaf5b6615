// Stand-in for the ironSource SDK's IronSourceError: only the members that WelviTo's adapters call.
package com.ironsource.mediationsdk.logger;

/** An error reported to a listener, with its message. */
public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
