// Stand-in for the AdColony SDK's AdColonyReward: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

/**
 * Outcome of a rewarded show.
 */
public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
