package co.welvito.ads.rtb;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;

/**
 * Sends the VAST tracking requests. Each url gets one GET; the answers are only logged.
 */
class VASTHelper {

  /**
   * Sends every tracking url of the first creative listed for this event. Does nothing without an
   * ad or a creative.
   */
  static void trackEvent(VASTAd vastAd, String event) {
    if (vastAd == null || vastAd.creative == null) {
      return;
    }
    for (VASTAd.Tracking tracking : vastAd.creative.trackingEvents) {
      if (event.equals(tracking.event)) {
        sendRequest(tracking.url);
      }
    }
  }

  static void trackImpression(VASTAd vastAd) {
    if (vastAd == null) {
      return;
    }
    for (String url : vastAd.impressions) {
      sendRequest(url);
    }
  }

  /**
   * Empty urls, which an empty VAST element gives, are not sent.
   */
  private static void sendRequest(final String url) {
    if (url == null || url.length() == 0) {
      return;
    }
    AsyncHttpRequest.executeRequest(url, new AsyncHttpRequest.ResponseHandler() {
      @Override
      public void onSuccess(int statusCode, String responseText) {
        AdsATALog.d("co.welvito.ads.rtb.VASTHelper: tracked " + url);
      }

      @Override
      public void onError(int statusCode, String error, String responseText) {
        AdsATALog.i("co.welvito.ads.rtb.VASTHelper: tracking failed " + url + ": " + error);
      }
    });
  }
}
