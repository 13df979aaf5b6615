// Stand-in for the Amazon Mobile Ads SDK's AdProperties: only the members that WelviTo's adapters call.
package com.amazon.device.ads;

/**
 * Passed with a successful load; the adapters read nothing from it.
 */
public class AdProperties {
    AdProperties() {
    }
}
