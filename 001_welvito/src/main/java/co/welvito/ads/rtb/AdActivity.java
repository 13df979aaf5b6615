/*
 * Full-screen activity that shows an InterstitialAd's view with a small close button in the
 * top-right corner. startActivity stores the ad in a static field before launching, and onCreate
 * takes it and clears the field, so each launch needs its own startActivity call. Until the ad
 * reports that it can be closed, the button stays hidden and the back key is ignored.
 * onAdCanBeClosed then shows the button. Pause and resume are passed on to the ad view when it is
 * an IAdView.
 */
package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import co.welvito.inhouse.drawable.BackgroundButtonClose;

public class AdActivity extends Activity implements InterstitialAd.OnAdCanBeClosed {
  private InterstitialAd mInterstitialAd;
  private static InterstitialAd sInterstitialAd;

  private Button mBtnClose;
  private FrameLayout mViewContainer;
  private View mView;

  static void startActivity(Context context, InterstitialAd interstitialAd) {
    sInterstitialAd = interstitialAd;
    Intent intent = new Intent(context, AdActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mInterstitialAd = sInterstitialAd;
    // Clearing the static field means a later launch cannot pick up this ad by accident.
    sInterstitialAd = null;

    setRequestedOrientation(mInterstitialAd.getScreenOrientation());
    mInterstitialAd.setOnAdCanBeClosed(this);
    mView = mInterstitialAd.createView();
    mViewContainer = new FrameLayout(this);
    mViewContainer.addView(mView);

    float density = getResources().getDisplayMetrics().density;
    // The button is 20dp square with 5dp margins at the top and right. At density 2.0 that gives a
    // 40x40 px button 10 px from each edge.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (20 * density), (int) (20 * density));
    lp.gravity = Gravity.RIGHT;
    lp.setMargins(0, (int) (5 * density), (int) (5 * density), 0);

    mBtnClose = new Button(this);
    mBtnClose.setTag("BUTTON_NAME_CLOSE");
    mBtnClose.setText("\u2573");
    mBtnClose.setBackgroundDrawable(new BackgroundButtonClose());
    mBtnClose.setTextColor(Color.BLACK);
    mBtnClose.setPadding((int) (1 * density), 0, (int) (1 * density), (int) (1* density));
    mBtnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdActivity.this.onBackPressed();
      }
    });
    // The button is GONE here, and onAdCanBeClosed makes it visible later.
    if (!mInterstitialAd.canBeClosed()) {
      mBtnClose.setVisibility(View.GONE);
    }
    mViewContainer.addView(mBtnClose, lp);

    setContentView(mViewContainer);
  }

  @Override
  public void onBackPressed() {
    // While the ad cannot be closed, the back press is swallowed and the activity stays open. A
    // close before the ad counts as shown first reports showFailed.
    if (mInterstitialAd.canBeClosed()) {
      if (!mInterstitialAd.isShown()) {
        mInterstitialAd.showFailed();
      }
      mInterstitialAd.close();
      super.onBackPressed();
    }
  }

  @Override
  public void onAdCanBeClosed() {
    // Posting to the button runs the visibility change on the thread that owns the view, whatever
    // thread calls this method.
    mBtnClose.post(new Runnable() {
      @Override
      public void run() {
        mBtnClose.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  protected void onPause() {
    if (mView != null && mView instanceof IAdView) {
      ((IAdView) mView).onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mView != null && mView instanceof IAdView) {
      ((IAdView) mView).onResume();
    }
  }

}
