/*
 * Receives an RTB banner's load result, with provider id or error text, and clicks.
 */
package co.welvito.ads.rtb;

public interface BannerAdEventListener {
  void onAdLoad(int providerId);
  void onAdFailedToLoad(String error);
  void onAdClicked();
}
