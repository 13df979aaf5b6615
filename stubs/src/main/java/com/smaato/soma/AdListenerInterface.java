// Stand-in for the Smaato SDK's AdListenerInterface: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** Told the outcome of each banner load. */
public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface banner);
}
