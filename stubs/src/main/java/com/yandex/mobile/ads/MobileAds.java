// Stand-in for the Yandex Mobile Ads SDK's MobileAds: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads;

/** Marks the SDK as present; the adapters call none of its members. */
public final class MobileAds {

    private MobileAds() {
    }
}
