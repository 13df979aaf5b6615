// Stand-in for the AirPush SDK's ApAgreement: only the members that WelviTo's adapters call.
package com.ap.gdpr;

import android.content.Context;

/** The app's GDPR agreement, known by the app's package name. */
public class ApAgreement {
    private final String packageName;

    private ApAgreement(String packageName) {
        this.packageName = packageName;
    }

    public static ApAgreement getAgreement(Context context) {
        return new ApAgreement(context.getPackageName());
    }
}
