// Stand-in for the Ogury SDK's Presage: only the members that WelviTo's adapters call.
package io.presage;

import android.content.Context;

/** The SDK's single instance. It keeps the app id that interstitials load with. */
public class Presage {
    private static final Presage instance = new Presage();

    private String appId;

    private Presage() {
    }

    public static Presage getInstance() {
        return instance;
    }

    public void start(String appId, Context context) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
