// Stand-in for the ironSource SDK's LogListener: only the members that WelviTo's adapters call.
package com.ironsource.mediationsdk.logger;

/** Receives the SDK's log messages. */
public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
