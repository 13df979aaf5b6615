// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: only the members that WelviTo's adapters call.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

/** Shows a loaded ad full screen: reports displayed, then hidden. */
public final class AppLovinInterstitialAdDialog {
    /** Error code reported when show() finds no loaded ad. */
    private static final int NO_FILL = 204;

    private final AppLovinSdk sdk;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd shownAd;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Nobody clicks a stand-in ad, so the click listener is never called. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public boolean isShowing() {
        return shownAd != null;
    }

    /** Shows the ad the SDK loaded last; without one, reports no fill to the load listener. */
    public void show() {
        AppLovinAd ad = sdk.getAdService().getLoadedAd();
        if (ad != null) {
            showAndRender(ad);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadListener.failedToReceiveAd(NO_FILL);
            }
        });
    }

    /** Reports on the main looper: displayed, then hidden. */
    public void showAndRender(final AppLovinAd ad) {
        shownAd = ad;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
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
