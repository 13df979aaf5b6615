/*
 * Callbacks an AudioAd raises for its load result, start, progress, skip permission and
 * completion.
 */
package co.welvito.ads.rtb;

public interface AudioAdEventListener {
  void onAudioAdLoad();
  void onAudioAdFailed(String error);

  void onAudioAdStart();
  void onAudioAdPlaybackInfo(int duration, int currentTime);
  void onAudioAdSkipAllow(boolean skip);
  void onAudioAdComplete();
}
