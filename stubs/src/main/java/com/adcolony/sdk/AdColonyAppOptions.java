// Stand-in for the AdColony SDK's AdColonyAppOptions: only the members that WelviTo's adapters call.
package com.adcolony.sdk;

/**
 * Privacy options given to AdColony.configure.
 */
public class AdColonyAppOptions {
    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions() {
    }

    public void setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public void setGDPRRequired(boolean required) {
        gdprRequired = required;
    }
}
