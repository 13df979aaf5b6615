// Stand-in for the StartApp SDK's BannerListener: only the members that WelviTo's adapters call.
package com.startapp.android.publish.ads.banner;

import android.view.View;

/** Told whether a banner loaded and when it is clicked. */
public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
