// Stand-in for the Avocarrot SDK's ResponseStatus: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.mediation;

/** Why an ad request failed. */
public enum ResponseStatus {
    ERROR
}
