// Stand-in for the Google Play services ConnectionResult: only the members that WelviTo's code calls.
package com.google.android.gms.common;

/** Status codes of Google Play services. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
