package co.welvito.ads.rtb;

import co.welvito.common.AdProvider;
import co.welvito.common.WelviToContext;
import co.welvito.logger.AdsATALog;

/**
 * Entry for audio ads from the Instreamatic SDK. This build has no binding to that SDK's API, so
 * nothing is ever loaded through it: load() reports "not loaded" and AudioAd falls back to the RTB
 * audio ad, and the player calls answer false so AudioAd uses its own player.
 */
public class InstreamaticLoader {
  /**
   * The listener would hear the SDK's load and playback events; with nothing loaded none come, so
   * it is not kept.
   */
  public InstreamaticLoader(WelviToContext welviToContext, InstreamaticLoaderListener listener) {
  }

  /**
   * Returns true only when an Instreamatic load was started. It returns false when the SDK class is
   * absent, and when the SDK is present but this build cannot drive it.
   */
  public boolean load() {
    try {
      Class.forName(AdProvider.INSTREAMATIC_CLASS);
    } catch (ClassNotFoundException e) {
      AdsATALog.d("co.welvito.ads.rtb.InstreamaticLoader: Instreamatic SDK is not installed");
      return false;
    }

    AdsATALog.i("co.welvito.ads.rtb.InstreamaticLoader: Instreamatic SDK is not supported by this build");
    return false;
  }

  /**
   * The calls below answer false: no Instreamatic ad is loaded.
   */
  public boolean play() {
    return false;
  }

  public boolean isPlaying() {
    return false;
  }

  public boolean pause() {
    return false;
  }

  public boolean skip() {
    return false;
  }

  public interface InstreamaticLoaderListener {
    void onLoadSuccess();
    void onLoadFailed();
    void onAudioAdStart();
    void onAudioAdComplete();
  }
}
