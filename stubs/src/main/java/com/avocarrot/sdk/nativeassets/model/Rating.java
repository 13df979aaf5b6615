// Stand-in for the Avocarrot SDK's Rating: only the members that WelviTo's adapters call.
package com.avocarrot.sdk.nativeassets.model;

/** The star rating of an advertised app. */
public class Rating {
    private final double value;

    Rating(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
