// Stand-in for the Woobi SDK's WoobiVidgetAd: only the members that WelviTo's adapters call.
package com.woobi;

import android.os.Handler;
import android.os.Looper;

/**
 * A video ad ("vidget"). It is rewarded unless the non-incentivized video was requested; its
 * events go to the listener given to Woobi.init.
 */
public class WoobiVidgetAd {
    private String appId;
    private String clientId;
    private int userAge;
    private String userGender;
    private WoobiGetPointsListener pointsListener;
    private String pointsSecretKey;
    private boolean nonIncentivized;

    WoobiVidgetAd(String appId) {
        this.appId = appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserAge(int age) {
        userAge = age;
    }

    public void setUserGender(String gender) {
        userGender = gender;
    }

    /** Keeps the points listener; the stand-in keeps no points balance, so it is never called. */
    public void setGetPointsListener(WoobiGetPointsListener listener, String secretKey) {
        pointsListener = listener;
        pointsSecretKey = secretKey;
    }

    public void requestNonIncentVideo(boolean nonIncentivized, String appId) {
        this.nonIncentivized = nonIncentivized;
        this.appId = appId;
    }

    /**
     * Shows a video: shown, rewarded with one point unless non-incentivized, then closed. Without
     * an app id it reports an error.
     */
    public void getAndShow() {
        final String id = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WoobiEventListener listener = Woobi.getEventListener();
                if (listener == null) {
                    return;
                }
                if (id == null || id.isEmpty()) {
                    listener.onError(new WoobiError("No video: empty app id"));
                    return;
                }
                listener.onShowVidget();
                if (!nonIncentivized) {
                    listener.onVideoReward(1, 0);
                }
                listener.onCloseVidget();
            }
        });
    }
}
