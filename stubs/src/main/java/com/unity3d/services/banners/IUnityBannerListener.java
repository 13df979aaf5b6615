// Stand-in for the Unity Ads SDK's IUnityBannerListener: only the members that WelviTo's adapters call.
package com.unity3d.services.banners;

import android.view.View;

/** Receives the banner events. */
public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
