// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: only the members that WelviTo's adapters call.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/** A rewarded video ad, loaded for the SDK key, that can be shown once per load. */
public final class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;
    private AppLovinAd shownAd;
    private AppLovinAdDisplayListener displayListener;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    /** Loads an ad through the SDK's ad service, keeps it, and passes the result on. */
    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    /**
     * Shows the loaded ad once. Reports on the main looper: displayed, playback began, the reward,
     * playback ended fully watched, then hidden. Without a loaded ad it does nothing.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener adDisplayListener) {
        final AppLovinAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        shownAd = ad;
        displayListener = adDisplayListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                playbackListener.videoPlaybackEnded(ad, 100, true);
                dismiss();
            }
        });
    }

    /** Hides the ad on screen, if any, and reports it hidden. */
    public void dismiss() {
        AppLovinAd ad = shownAd;
        if (ad != null) {
            shownAd = null;
            displayListener.adHidden(ad);
        }
    }
}
