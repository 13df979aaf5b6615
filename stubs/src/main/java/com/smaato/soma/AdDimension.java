// Stand-in for the Smaato SDK's AdDimension: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** Banner sizes an ad can be requested for. */
public enum AdDimension {
    DEFAULT,
    XLARGE,
    XXLARGE,
    MEDIUMRECTANGLE,
    LEADERBOARD
}
