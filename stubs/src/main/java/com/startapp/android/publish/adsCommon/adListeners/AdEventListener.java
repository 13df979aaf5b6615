// Stand-in for the StartApp SDK's AdEventListener: only the members that WelviTo's adapters call.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Told whether an ad load gave an ad. */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
