// Stand-in for the Vungle SDK's Vungle: only the members that WelviTo's adapters call.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's static entry point. It keeps the app id, the consent and the placements whose ad is
 * loaded; every event is posted to the main looper.
 */
public class Vungle {

    /** The user's consent to data collection. */
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static String appId;
    private static boolean initialized;
    private static Consent consent;
    private static String consentMessageVersion;
    private static final Set<String> loadedPlacements = new HashSet<String>();

    private Vungle() {
    }

    /** Reports on the main looper: success with an app id, an error without one. */
    public static void init(Collection<String> placements, final String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new IllegalArgumentException("Empty app id"));
                    return;
                }
                Vungle.appId = appId;
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        Vungle.consent = consent;
        Vungle.consentMessageVersion = consentMessageVersion;
    }

    /** Reports on the main looper: loaded for a placement id once initialized, an error otherwise. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized || placementId == null || placementId.isEmpty()) {
                    callback.onError(placementId, new IllegalStateException("No ad: not initialized or empty placement id"));
                    return;
                }
                loadedPlacements.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    /** Plays the loaded ad once: started, then ended as a successful view. */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean loaded = loadedPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
