package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.RequestManager;

/**
 * Full-screen HTML ad shown in AdActivity. VideoAd builds the VAST video version on it.
 */
public class InterstitialAd extends RTBAd {
  private String mAdType;
  private boolean mReadyToShow = false;
  private boolean mShown = false;

  InterstitialAdEventListener mInterstitialAdEventListener;
  OnAdCanBeClosed mOnAdCanBeClosed;

  InterstitialAd(Context context, String key, String options) {
    super(context, key, options);
  }

  /**
   * adType is the format requested from the ad endpoint, e.g. "image" or "interstitial".
   */
  public InterstitialAd(Activity activity, String sdkKey, String options, String adType) {
    this(activity, sdkKey, options);
    mAdType = adType;
  }

  /**
   * HTML ads follow the device orientation.
   */
  int getScreenOrientation() {
    return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  }

  View createView() {
    return new HtmlAdView(getContext(), this);
  }

  @Override
  Uri.Builder createUriBuilder(Context context) {
    return RequestManager.baseUrlBuilder(context, "ad", mAdType);
  }

  @Override
  void loadSuccess(int providerId) {
    mReadyToShow = true;
    AdsATALog.d("co.welvito.ads.rtb.InterstitialAd: loaded, provider " + providerId);
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdLoadSuccess(providerId);
    }
  }

  @Override
  void loadFailed(String error) {
    mReadyToShow = false;
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdLoadFailure(error);
    }
  }

  /**
   * An HTML ad carries its own impression pixels in its markup, so nothing is sent here. VideoAd
   * sends the VAST impressions; VideoAdView calls it before adShow.
   */
  @Override
  void trackImpression() {
  }

  void adShow() {
    mShown = true;
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdShow();
    }
  }

  /**
   * The views open the click url before calling this, so only the listener is told.
   */
  @Override
  void click() {
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdClick();
    }
  }

  /**
   * An HTML ad may be closed at any time.
   */
  boolean canBeClosed() {
    return true;
  }

  boolean isShown() {
    return mShown;
  }

  void showFailed() {
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdShowFailed();
    }
  }

  void close() {
    if (mInterstitialAdEventListener != null) {
      mInterstitialAdEventListener.onAdClose();
    }
  }

  /**
   * Called when a video ad has played to its end. Only rewarded ads act on it.
   */
  void videoComplete() {
  }

  void setOnAdCanBeClosed(OnAdCanBeClosed onAdCanBeClosed) {
    mOnAdCanBeClosed = onAdCanBeClosed;
  }

  public boolean isReadyToShow() {
    return mReadyToShow;
  }

  /**
   * A loaded ad is shown once; without one, the show fails at once.
   */
  public void show() {
    if (!mReadyToShow) {
      showFailed();
      return;
    }
    mReadyToShow = false;
    AdActivity.startActivity(getContext(), this);
  }

  public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
    mInterstitialAdEventListener = listener;
  }

  /**
   * Tells AdActivity to show its close button.
   */
  public interface OnAdCanBeClosed {
    void onAdCanBeClosed();
  }
}
