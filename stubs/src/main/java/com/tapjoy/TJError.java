// Stand-in for the Tapjoy SDK's TJError: only the members that WelviTo's adapters call.
package com.tapjoy;

/** An error reported to a placement listener. */
public class TJError {
    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
