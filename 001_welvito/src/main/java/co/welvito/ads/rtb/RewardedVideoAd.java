package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import co.welvito.requests.RequestManager;

/**
 * VAST video ad that must be watched to its end. It has no skip timer, so a shown video becomes
 * closable only when VideoAdView reports its completion, on a click or on a playback error. The
 * reward is reported on close, before onAdClose, when the shown video became closable (so a click
 * counts as well) and playback did not fail.
 */
public class RewardedVideoAd extends VideoAd {
  private boolean mCompleted = false;
  private boolean mFailed = false;

  public RewardedVideoAd(Activity activity, String sdkKey, String options) {
    super(activity, sdkKey, options);
  }

  @Override
  Uri.Builder createUriBuilder(Context context) {
    return RequestManager.baseUrlBuilder(context, "ad", 8);
  }

  @Override
  void startSkipTimer() {
  }

  @Override
  void setCanBeClosed() {
    if (isShown()) {
      mCompleted = true;
    }
    super.setCanBeClosed();
  }

  @Override
  void showFailed() {
    mFailed = true;
    super.showFailed();
  }

  @Override
  void close() {
    if (mCompleted && !mFailed && mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdRewardComplete();
    }
    super.close();
  }
}
