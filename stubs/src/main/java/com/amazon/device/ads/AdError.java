// Stand-in for the Amazon Mobile Ads SDK's AdError: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

/**
 * Why a load failed.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
