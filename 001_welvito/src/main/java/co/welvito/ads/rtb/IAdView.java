package co.welvito.ads.rtb;

/**
 * Ad views that follow AdActivity's pause and resume.
 */
public interface IAdView {
  void onPause();
  void onResume();
}
