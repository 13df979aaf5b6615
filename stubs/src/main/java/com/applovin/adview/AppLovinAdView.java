// Stand-in for the AppLovin SDK's AppLovinAdView: only the members that WelviTo's adapters call.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A plain banner view that loads its ads through the SDK's ad service. */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.sdk = sdk;
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /** Nobody clicks a stand-in ad, so the click listener is never called. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /** Loads the next banner; the result goes to the load listener. */
    public void loadNextAd() {
        sdk.getAdService().loadNextAd(size, loadListener);
    }

    /** The stand-in has no refresh timer to pause, resume or stop. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
