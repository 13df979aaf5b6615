// Stand-in for the RevMob SDK's Rm: only the members that WelviTo's adapters call.
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's static entry point. It keeps the app id and the cached placements; every event is
 * posted to the main looper. An empty placement id names the app's default placement.
 */
public class Rm {
    private static String appId;
    private static int userAgeRangeMin;
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();

    private Rm() {
    }

    public static void setUserAgeRangeMin(int age) {
        userAgeRangeMin = age;
    }

    public static void init(Context context, String appId) {
        Rm.appId = appId;
    }

    public static void cacheInterstitial(String placementId, RmListener.Cache listener) {
        cache(interstitials, placementId, listener);
    }

    public static boolean isInterstitialLoaded(String placementId) {
        return interstitials.contains(placementId);
    }

    public static void showInterstitial(Activity activity, String placementId, final RmListener.Show listener) {
        final boolean cached = interstitials.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cached) {
                    listener.onRmAdFailed("No interstitial cached");
                    return;
                }
                listener.onRmAdDisplayed();
                listener.onRmAdDismissed();
            }
        });
    }

    public static void cacheRewardedVideo(String placementId, RmListener.Cache listener) {
        cache(rewardedVideos, placementId, listener);
    }

    public static boolean isRewardedVideoLoaded(String placementId) {
        return rewardedVideos.contains(placementId);
    }

    /** Shows the cached video once: displayed, completed, then dismissed. */
    public static void showRewardedVideo(Activity activity, String placementId, final RmListener.ShowRewardedVideo listener) {
        final boolean cached = rewardedVideos.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cached) {
                    listener.onRmAdFailed("No rewarded video cached");
                    return;
                }
                listener.onRmAdDisplayed();
                listener.onRmRewardedVideoCompleted();
                listener.onRmAdDismissed();
            }
        });
    }

    /** Reports on the main looper: received with an app id, not received without one. */
    private static void cache(final Set<String> cached, final String placementId, final RmListener.Cache listener) {
        final String id = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    listener.onRmAdNotReceived("No ad: empty app id");
                    return;
                }
                cached.add(placementId);
                listener.onRmAdReceived();
            }
        });
    }

    /** The app id given to init, which every ad loads with. */
    static String getAppId() {
        return appId;
    }
}
