// Stand-in for the Yandex Mobile Ads SDK's NativeAdException: only the members that WelviTo's adapters call.
package com.yandex.mobile.ads.nativeads;

/** Thrown when a native ad can't be bound to a view. */
public class NativeAdException extends Exception {

    NativeAdException(String message) {
        super(message);
    }
}
