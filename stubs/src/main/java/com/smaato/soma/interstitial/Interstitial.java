// Stand-in for the Smaato SDK's Interstitial: only the members that WelviTo's adapters call.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

/** A full-screen ad loaded for the adspace id of its settings, shown once per load. */
public class Interstitial {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private InterstitialAdListener listener;
    private boolean ready;

    public Interstitial(Context context) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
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
                if (listener == null) {
                    return;
                }
                if (adSettings.getAdspaceId() == 0) {
                    listener.onFailedToLoadAd();
                } else {
                    ready = true;
                    listener.onReadyToShow();
                }
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    /** Shows a loaded ad once: reports will show, then will close. Without one it does nothing. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onWillShow();
                listener.onWillClose();
            }
        });
    }

    /** Drops the listener and the ad, so a destroyed interstitial reports nothing more. */
    public void destroy() {
        listener = null;
        ready = false;
    }
}
