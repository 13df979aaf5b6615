// Stand-in for the Unity Ads SDK's PlacementContent: only the members that WelviTo's adapters call.
package com.unity3d.services.monetization.placementcontent.core;

/** The content ready for a placement, known by the placement's id. */
public class PlacementContent {
    private final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return placementId;
    }
}
