// Stand-in for the ironSource SDK's Placement: only the members that WelviTo's adapters call.
package com.ironsource.mediationsdk.model;

/** The placement an ad was shown for, known by its name. */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
