// Stand-in for the InMobi SDK's BannerAdEventListener: only the members that WelviTo's adapters call.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public abstract void onAdLoadSucceeded(InMobiBanner banner);

    public abstract void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

    public abstract void onAdClicked(InMobiBanner banner, Map<Object, Object> params);
}
