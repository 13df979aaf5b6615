// Stand-in for the Woobi SDK's WoobiError: only the members that WelviTo's adapters call.
package com.woobi;

/** An error reported to the event listener, shown by its message. */
public class WoobiError {
    private final String message;

    WoobiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
