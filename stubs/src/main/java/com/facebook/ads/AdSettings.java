// Stand-in for the Facebook Audience Network SDK's AdSettings: only the members that WelviTo's adapters call.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/** SDK-wide settings. */
public final class AdSettings {
    private static final Set<String> testDevices = new HashSet<String>();

    private AdSettings() {
    }

    /** Remembers a device that gets test ads. */
    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
