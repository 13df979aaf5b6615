// Stand-in for the StartApp SDK's SDKAdPreferences: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon;

/** Holds the Gender values of the ad preferences. */
public class SDKAdPreferences {
    public enum Gender {
        MALE,
        FEMALE
    }
}
