// Stand-in for the Ogury SDK's AdConfig: only the members that WelviTo's adapters call.
package io.presage.common;

/** The ad unit an ad loads for. */
public class AdConfig {
    private final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
