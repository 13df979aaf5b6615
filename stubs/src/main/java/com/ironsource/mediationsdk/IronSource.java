// Stand-in for the ironSource SDK's IronSource: only the members that WelviTo's adapters call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The SDK's static entry point. It keeps the app key, the listeners and the ready state of each
 * ad unit; every event is posted to the main looper.
 */
public class IronSource {

    /** The ad units an app can initialize. */
    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static String appKey;
    private static Integer age;
    private static String gender;
    private static String mediationType;
    private static Boolean consent;
    private static LogListener logListener;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    public static void setAge(int age) {
        IronSource.age = age;
    }

    public static void setGender(String gender) {
        IronSource.gender = gender;
    }

    public static void setMediationType(String mediationType) {
        IronSource.mediationType = mediationType;
    }

    public static void setLogListener(LogListener logListener) {
        IronSource.logListener = logListener;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Remembers the app key. A rewarded video unit then fetches its video by itself and reports
     * the availability.
     */
    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        IronSource.appKey = appKey;
        if (logListener != null) {
            logListener.onLog(IronSourceLogger.IronSourceTag.API, "init " + adUnit, 1);
        }
        if (adUnit == AD_UNIT.REWARDED_VIDEO) {
            fetchRewardedVideo();
        }
    }

    /** Reports on the main looper: ready with an app key, a load failure without one. */
    public static void loadInterstitial() {
        final String key = appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    interstitialReady = false;
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("Interstitial not loaded: empty app key"));
                    }
                    return;
                }
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    /** Shows the ready interstitial once: opened, show succeeded, then closed. */
    public static void showInterstitial(String placementName) {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) {
                    return;
                }
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No interstitial ready"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * Shows the available video once: opened, started, ended, rewarded, then closed. The next
     * video is fetched after the close.
     */
    public static void showRewardedVideo(final String placementName) {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener == null) {
                    return;
                }
                if (!available) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("No rewarded video available"));
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
                rewardedVideoListener.onRewardedVideoAdClosed();
                fetchRewardedVideo();
            }
        });
    }

    /** Reports on the main looper: available with an app key, unavailable without one. */
    private static void fetchRewardedVideo() {
        final String key = appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = key != null && !key.isEmpty();
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
                }
            }
        });
    }

    /** The stand-in shows no views, so the Activity lifecycle changes nothing. */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
