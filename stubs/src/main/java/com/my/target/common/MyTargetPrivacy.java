// Stand-in for the myTarget SDK's MyTargetPrivacy: only the members that WelviTo's adapters call.
package com.my.target.common;

/**
 * Remembers the user's consent.
 */
public final class MyTargetPrivacy {
    private static boolean userConsent;

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
