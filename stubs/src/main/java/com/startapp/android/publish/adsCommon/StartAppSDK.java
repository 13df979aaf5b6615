// Stand-in for the StartApp SDK's StartAppSDK: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Remembers the ids the SDK was started with and the user's consent answers. */
public final class StartAppSDK {
    private static String accountId;
    private static String appId;
    private static final Map<String, Boolean> consents = new HashMap<>();

    private StartAppSDK() {
    }

    /** Remembers the account and app ids; the last argument is not used by the stand-in. */
    public static void init(Activity activity, String accountId, String appId, boolean flag) {
        StartAppSDK.accountId = accountId;
        StartAppSDK.appId = appId;
    }

    /** Remembers the consent given for one consent type; the time stamp is not kept. */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consent) {
        consents.put(consentType, consent);
    }

    /** Stand-in link for the ad classes: the app id given to init, which every load is made for. */
    public static String getAppId() {
        return appId;
    }
}
