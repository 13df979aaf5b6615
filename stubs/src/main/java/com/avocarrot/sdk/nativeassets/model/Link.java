// Stand-in for the Avocarrot SDK's Link: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.model;

/** The link a click on a native ad leads to. */
public class Link {
    private final String destinationUrl;

    Link(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }
}
