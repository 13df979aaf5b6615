// Stand-in for the AirPush SDK's ApGdpr: only the members that WelviTo's adapters call.
package com.ap.gdpr;

import android.content.Context;

/** The SDK's GDPR settings: it remembers the registered agreement. */
public class ApGdpr {
    private static Context context;
    private static ApAgreement agreement;

    private ApGdpr() {
    }

    public static void init(Context context) {
        ApGdpr.context = context.getApplicationContext();
    }

    public static void registerAgreement(ApAgreement agreement) {
        ApGdpr.agreement = agreement;
    }

    /** The stand-in has no remote statuses, so there is nothing to fetch. */
    public static void fetchRemoteStatuses() {
    }
}
