// Stand-in for the InMobi SDK's InMobiSdk: only the members that WelviTo's adapters call.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * SDK entry point. Initialization and the targeting setters remember what they are given.
 */
public final class InMobiSdk {
    public enum LogLevel { DEBUG }

    public enum Gender { MALE, FEMALE }

    private static String accountId;
    private static JSONObject consent;
    private static LogLevel logLevel;
    private static int age;
    private static Location location;
    private static Gender gender;
    private static boolean muted;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        init(context, accountId, null);
    }

    public static void init(Context context, String accountId, JSONObject consent) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }

    // Reports on the main looper: no error for a non-empty account id, an error otherwise.
    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        init(context, accountId, consent);
        final boolean hasId = accountId != null && accountId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationComplete(hasId ? null : new Error("No account id")));
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setLocation(Location value) {
        location = value;
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public static void setApplicationMuted(boolean value) {
        muted = value;
    }
}
