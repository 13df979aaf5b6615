// Stand-in for the Chartboost SDK's Chartboost: only the members that WelviTo's adapters call.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's static entry point. It keeps the app id, the delegate and the cached locations;
 * every event is posted to the main looper.
 */
public class Chartboost {
    private static String appId;
    private static String appSignature;
    private static boolean dataCollectionRestricted;
    private static ChartboostDelegate delegate;
    private static boolean viewVisible;
    private static final Set<String> interstitialLocations = new HashSet<String>();
    private static final Set<String> rewardedVideoLocations = new HashSet<String>();

    private Chartboost() {
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
        dataCollectionRestricted = restrict;
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /** The stand-in shows no views, so the Activity lifecycle changes nothing. */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** True while a shown ad has not closed yet. */
    public static boolean isAnyViewVisible() {
        return viewVisible;
    }

    /** Reports on the main looper: cached with an app id, no ad found without one. */
    public static void cacheInterstitial(final String location) {
        final boolean started = hasAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                interstitialLocations.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitialLocations.contains(location);
    }

    /** Shows the cached interstitial once: displayed, then closed. */
    public static void showInterstitial(final String location) {
        final boolean cached = interstitialLocations.remove(location);
        viewVisible = cached;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cached) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                delegate.didDisplayInterstitial(location);
                viewVisible = false;
                delegate.didCloseInterstitial(location);
            }
        });
    }

    /** Reports on the main looper: cached with an app id, no ad found without one. */
    public static void cacheRewardedVideo(final String location) {
        final boolean started = hasAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                rewardedVideoLocations.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideoLocations.contains(location);
    }

    /**
     * Shows the cached video once, if the delegate allows it: displayed, completed with one reward
     * unit, closed, then dismissed.
     */
    public static void showRewardedVideo(final String location) {
        final boolean cached = rewardedVideoLocations.remove(location);
        viewVisible = cached;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cached || !delegate.shouldDisplayRewardedVideo(location)) {
                    viewVisible = false;
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                viewVisible = false;
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    private static boolean hasAppId() {
        return appId != null && !appId.isEmpty();
    }
}
