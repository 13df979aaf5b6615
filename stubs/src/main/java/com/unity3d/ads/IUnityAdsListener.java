// Stand-in for the Unity Ads SDK's IUnityAdsListener: only the members that WelviTo's adapters call.
package com.unity3d.ads;

/** Receives the events of every placement. */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
