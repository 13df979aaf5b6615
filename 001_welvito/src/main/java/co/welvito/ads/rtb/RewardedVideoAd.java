package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

/**
 * VAST video ad that rewards the user once the video has played to its end.
 */
public class RewardedVideoAd extends VideoAd {

  public RewardedVideoAd(Activity activity, String sdkKey, String options) {
    super(activity, sdkKey, options);
  }

  @Override
  Uri.Builder createUriBuilder(Context context) {
    return RequestManager.baseUrlBuilder(context, "ad", WelviTo.MASK_REWARDED);
  }

  @Override
  void videoComplete() {
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdRewardComplete();
    }
  }
}
