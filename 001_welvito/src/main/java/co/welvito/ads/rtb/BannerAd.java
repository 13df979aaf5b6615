/*
 * Requests a banner ad through RTBAd and passes load results to a single BannerAdEventListener.
 * createUriBuilder reads the stored size to choose the request dimensions, so setSize must be
 * called before a load. Clicks and impressions need no work here.
 */
package co.welvito.ads.rtb;

import android.content.Context;
import android.net.Uri;

import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

public class BannerAd extends RTBAd {
  private BannerAdView.BannerSize mBannerSize;
  private BannerAdEventListener mBannerAdEventListener;

  BannerAd(Context context, String sdkKey, String options) {
    super(context, sdkKey, options);
  }

  public void setSize(BannerAdView.BannerSize size) {
    mBannerSize = size;
  }

  public void setBannerAdEventListener(BannerAdEventListener listener) {
    mBannerAdEventListener = listener;
  }

  @Override
  Uri.Builder createUriBuilder(Context context) {
    Uri.Builder builder = RequestManager.baseUrlBuilder(context, "ad", WelviTo.MASK_BANNER);

    String w = "320";
    String h = "50";

    // A height of 250 or more requests 300x250, and every other size requests 320x50. For example,
    // 320x100 is sent as 320x50.
    if (mBannerSize.height >= 250) {
      w = "300";
      h = "250";
    }
    builder.appendQueryParameter("w", w);
    builder.appendQueryParameter("h", h);

    return builder;
  }

  @Override
  void loadSuccess(int providerId) {
    if (mBannerAdEventListener != null) {
      mBannerAdEventListener.onAdLoad(providerId);
    }
  }

  @Override
  void loadFailed(String error) {
    if (mBannerAdEventListener != null) {
      mBannerAdEventListener.onAdFailedToLoad(error);
    }
  }

  @Override
  void click() {
  }

  @Override
  void trackImpression() {
  }
}
