// Stand-in for the MoPub SDK's MoPub: only the members that WelviTo's adapters call.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK entry point. Initialization remembers the configuration, counts as done at once, and
 * reports finished to the listener on the main looper.
 */
public final class MoPub {
    private static SdkConfiguration configuration;
    private static boolean initialized;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
