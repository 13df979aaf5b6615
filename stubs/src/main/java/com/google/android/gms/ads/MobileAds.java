// Stand-in for the Google Mobile Ads SDK's MobileAds: only the members that WelviTo's adapters call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Entry point of the SDK. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Gives a new rewarded video ad for the context. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
