// Stand-in for the Unity Ads SDK's UnityMonetization: only the members that WelviTo's adapters call.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/** The SDK's monetization entry point; initializing reports the game's content as ready. */
public class UnityMonetization {

    /** The states a placement's content goes through. */
    public enum PlacementContentState {
    }

    private static IUnityMonetizationListener listener;

    private UnityMonetization() {
    }

    /** Reports on the main looper: content ready with a game id, a service error without one. */
    public static void initialize(Activity activity, final String gameId, IUnityMonetizationListener listener) {
        UnityMonetization.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    UnityMonetization.listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "Empty game id");
                    return;
                }
                // The stand-in knows no placement names, so the content is named after the game.
                UnityMonetization.listener.onPlacementContentReady(gameId, new PlacementContent(gameId));
            }
        });
    }
}
