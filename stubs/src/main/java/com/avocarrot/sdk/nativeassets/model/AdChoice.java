// Stand-in for the Avocarrot SDK's AdChoice: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.model;

/** The ad choices mark of a native ad, with the url it opens. */
public class AdChoice {
    private final String clickUrl;

    AdChoice(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
