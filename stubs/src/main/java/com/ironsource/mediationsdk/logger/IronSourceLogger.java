// Stand-in for the ironSource SDK's IronSourceLogger: only the members that WelviTo's adapters call.
package com.ironsource.mediationsdk.logger;

/** Holds the tags that mark where a log message comes from. */
public class IronSourceLogger {

    /** The source of a log message. */
    public enum IronSourceTag {
        API
    }

    private IronSourceLogger() {
    }
}
