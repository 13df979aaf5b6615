package co.welvito.ads.rtb;

public interface InterstitialAdEventListener {
  void onAdLoadSuccess(int providerId);
  void onAdLoadFailure(String error);

  void onAdShow();
  void onAdShowFailed();
  void onAdClick();
  void onAdClose();
  /**
   * Sent by rewarded ads, before onAdClose, when the video was watched to its end.
   */
  void onAdRewardComplete();
}
