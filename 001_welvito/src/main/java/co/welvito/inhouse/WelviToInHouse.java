/*
 * Keeps one process-wide instance holding the SDK key and an InHouseInitializer, reached only
 * through static methods. initializeSDK stores the key and starts the settings fetch;
 * refreshSettings repeats the fetch with the stored key, so it needs initializeSDK to have run
 * first.
 */
package co.welvito.inhouse;

import android.app.Activity;

public class WelviToInHouse {
    private String mSdkKey = "";

    private static WelviToInHouse mInHouseInstance;

    private WelviToInHouse() {
        mInHouseInitializer = new InHouseInitializer(this);
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    private static WelviToInHouse getInstance() {
        WelviToInHouse localInstance = mInHouseInstance;
        if (localInstance == null) {
            synchronized (WelviToInHouse.class) {
                localInstance = mInHouseInstance;
                if (localInstance == null) {
                    mInHouseInstance = localInstance = new WelviToInHouse();
                }
            }
        }

        return localInstance;
    }

    public static void initializeSDK(Activity activity, String sdkKey, int adTypes, boolean gdprConsent) {
        getInstance().setSdkKey(sdkKey);
        getInstance().mInHouseInitializer.initializeSDK(activity, sdkKey, adTypes, gdprConsent);
    }

    public static void refreshSettings(Activity aContext, int adTypes, boolean gdprConsent) {
        // The key is "" until initializeSDK runs, so calling this first throws; a key set to ""
        // throws the same way.
        if (getInstance().getSdkKey().length() == 0) {
            throw new IllegalArgumentException("WelviToSdkKey can't be null");
        }
        getInstance().mInHouseInitializer.initializeSDK(aContext, getInstance().getSdkKey(), adTypes, gdprConsent);
    }

    private InHouseInitializer mInHouseInitializer;

    public String getSdkKey() {
        return mSdkKey;
    }

    public void setSdkKey(String aSdkKey) {
        this.mSdkKey = aSdkKey;
    }
}
