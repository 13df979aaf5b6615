// Stand-in for the StartApp SDK's StartAppAd: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A full-screen ad loaded for the app id given to StartAppSDK.init. Loads without a mode give a
 * full-page ad and a video in turn. A rewarded video load reports the video completed before the
 * ad is hidden.
 */
public class StartAppAd extends Ad {
    /** How an ad is loaded; a load without a mode gives a full-page ad or a video, in turn. */
    public enum AdMode {
        REWARDED_VIDEO
    }

    private AdMode mode;
    private boolean ready;
    private boolean showing;
    private AdDisplayListener displayListener;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    /** The stand-in never shows a splash ad, so there is nothing to turn off. */
    public static void disableSplash() {
    }

    /** The stand-in never shows automatic ads, so there is nothing to turn off. */
    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdPreferences preferences, AdEventListener listener) {
        load(null, listener);
    }

    public void loadAd(AdEventListener listener) {
        load(null, listener);
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        load(mode, listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        load(mode, listener);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a loaded ad once. Reports on the main looper: displayed, the video completed for a
     * rewarded video, then hidden. Without a loaded ad it reports the ad not displayed.
     */
    public void showAd(String adTag, final AdDisplayListener listener) {
        if (!ready) {
            notDisplayedReason = "AD_NOT_READY";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
            return;
        }
        ready = false;
        showing = true;
        displayListener = listener;
        final boolean rewarded = mode == AdMode.REWARDED_VIDEO;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                if (rewarded && videoListener != null) {
                    videoListener.onVideoCompleted();
                }
                close();
            }
        });
    }

    /** Hides the ad on screen, if any, and reports it hidden. */
    public void close() {
        if (showing) {
            showing = false;
            displayListener.adHidden(this);
        }
    }

    /** The stand-in has nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Reports on the main looper: an ad when the app id is non-empty, a failure otherwise. */
    private void load(final AdMode mode, final AdEventListener listener) {
        this.mode = mode;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appId = StartAppSDK.getAppId();
                if (appId == null || appId.isEmpty()) {
                    errorMessage = "No fill: empty app id";
                    listener.onFailedToReceiveAd(StartAppAd.this);
                } else {
                    // A rewarded load gives a video; a load without a mode gives a full-page ad
                    // and a video in turn, starting with a full-page ad.
                    type = mode == AdMode.REWARDED_VIDEO || type == AdType.REGULAR ? AdType.VIDEO : AdType.REGULAR;
                    ready = true;
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }
}
