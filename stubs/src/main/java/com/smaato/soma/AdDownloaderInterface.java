// Stand-in for the Smaato SDK's AdDownloaderInterface: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** What downloaded a banner; the adapters only receive it. */
public interface AdDownloaderInterface {
}
