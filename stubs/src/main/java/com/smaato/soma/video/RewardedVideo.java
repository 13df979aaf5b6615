// Stand-in for the Smaato SDK's RewardedVideo: only the members that WelviTo's adapters call.
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

/** A rewarded video loaded for the adspace id of its settings, shown once per load. */
public class RewardedVideo {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private RewardedVideoListener listener;
    private boolean ready;

    public RewardedVideo(Context context) {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    /** Reports on the main looper: ready to show with an adspace id, failed without one. */
    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adSettings.getAdspaceId() == 0) {
                    listener.onFailedToLoadAd();
                } else {
                    ready = true;
                    listener.onReadyToShow();
                }
            }
        });
    }

    /**
     * Shows a loaded ad once: reports will show, video started, video completed (the reward),
     * then will close. Without a loaded ad it does nothing.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWillShow();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onWillClose();
            }
        });
    }
}
