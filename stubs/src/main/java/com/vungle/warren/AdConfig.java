// Stand-in for the Vungle SDK's AdConfig: only the members that WelviTo's adapters call.
package com.vungle.warren;

/** Play settings of an ad; the adapters use the defaults. */
public class AdConfig {

    public AdConfig() {
    }
}
