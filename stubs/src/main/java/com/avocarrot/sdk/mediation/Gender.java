// Stand-in for the Avocarrot SDK's Gender: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.mediation;

/** The user's gender for targeting. */
public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
