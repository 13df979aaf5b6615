// Stand-in for the Unity Ads SDK's UnityServices: only the members that WelviTo's adapters call.
package com.unity3d.services;

/** Holds the kinds of error the SDK's services report. */
public class UnityServices {

    /** The kinds of service error. */
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }

    private UnityServices() {
    }
}
