// Stand-in for the Google Play services AdvertisingIdClient: only the members that WelviTo's code calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/** Reads the device's advertising id. */
public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /** The stand-in device has no advertising id service, so the call fails as it would there. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("No advertising id service on this device");
    }

    /** An advertising id. */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
