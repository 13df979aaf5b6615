// Stand-in for the Unity Ads SDK's UnityAds: only the members that WelviTo's adapters call.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's static entry point. Once initialized with a game id, every placement counts as ready,
 * as the SDK caches the next ad by itself; every event is posted to the main looper.
 */
public class UnityAds {

    /** How a shown ad ended. */
    public enum FinishState {
        COMPLETED
    }

    /** The kinds of error the SDK reports. */
    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    /** Reports on the main looper: ready with a game id, an initialize error without one. */
    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Empty game id");
                    return;
                }
                initialized = true;
                // The stand-in knows no placement names, so readiness is reported for the game.
                UnityAds.listener.onUnityAdsReady(gameId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    /** Reports on the main looper: started, then finished as completed. */
    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isReady(placementId)) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
