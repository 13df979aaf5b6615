// Stand-in for the Unity Ads SDK's UnityBanners: only the members that WelviTo's adapters call.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** The SDK's banner entry point; a loaded banner is a plain View. */
public class UnityBanners {
    private static IUnityBannerListener listener;
    private static String placementId;
    private static View bannerView;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        UnityBanners.listener = listener;
    }

    /** Reports on the main looper: a banner view with a placement id, an error without one. */
    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onUnityBannerError("Banner not loaded: empty placement id");
                    return;
                }
                UnityBanners.placementId = placementId;
                bannerView = new View(activity);
                listener.onUnityBannerLoaded(placementId, bannerView);
            }
        });
    }

    /** Takes the loaded banner out of its parent and reports it unloaded. */
    public static void destroy() {
        if (bannerView == null) {
            return;
        }
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        if (listener != null) {
            listener.onUnityBannerUnloaded(placementId);
        }
    }
}
