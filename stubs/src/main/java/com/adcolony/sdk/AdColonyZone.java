// Stand-in for the AdColony SDK's AdColonyZone: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

/**
 * The zone a request was not filled for; the adapters read nothing from it.
 */
public class AdColonyZone {
    AdColonyZone() {
    }
}
