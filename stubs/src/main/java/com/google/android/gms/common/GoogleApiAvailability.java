// Stand-in for the Google Play services GoogleApiAvailability: only the members that WelviTo's code calls.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether Google Play services is on the device. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /** The status reported when the Play services package is not installed. */
    private static final int SERVICE_MISSING = 1;

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** SUCCESS when the com.google.android.gms package is installed, SERVICE_MISSING otherwise. */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
