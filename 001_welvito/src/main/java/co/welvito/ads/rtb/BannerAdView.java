/*
 * WebView that shows a banner ad. setKey creates a BannerAd with this view as its listener and
 * copies the size, location and consent into it, and later setters forward to it when one exists.
 * load requires setKey first. When the ad loads, its markup goes through
 * HtmlAdView.getNormalizedHtml and is loaded with the ad domain as base URL, and only then is the
 * app's listener told. Taps, and navigations to URLs containing "click", open through
 * BannerAd.openClickUrl and report onAdClicked.
 */
package co.welvito.ads.rtb;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerAdView extends WebView implements BannerAdEventListener, View.OnTouchListener {
  private BannerAd mBannerAd;
  private BannerAdEventListener mBannerAdEventListener;

  /**
   * Default size until setSize replaces it, and the size each new BannerAd from setKey receives.
   */
  private BannerSize mBannerSize = new BannerSize(320, 50);
  private Location mLocation;
  /**
   * Consent defaults to true and is copied into every BannerAd that setKey creates.
   */
  private boolean gdprConsent = true;

  public BannerAdView(Context context) {
    super(context);
    init();
  }

  public BannerAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  void init() {
    // JavaScript is enabled so scripts in the ad markup run. The client set here routes
    // navigations through the click handling below.
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(mWebViewClient);
  }

  /**
   * This listener is attached only after a load whose ad has a click URL. It consumes the first
   * finger-down to open that URL.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // After setKey, the shown page stays while the new ad object has no ad yet.
    if (event.getAction() == MotionEvent.ACTION_DOWN && mBannerAd.getAd() != null) {
      String clickUrl = mBannerAd.getAd().getClickUrl();
      if (clickUrl != null) {
        mBannerAd.openClickUrl(clickUrl);
        onAdClicked();
        return true;
      }
    }
    return false;
  }

  public void setBannerAdEventListener(BannerAdEventListener listener) {
    mBannerAdEventListener = listener;
  }

  public void setLocation(Location location) {
    mLocation = location;

    if (mBannerAd != null) {
      mBannerAd.setLocation(mLocation);
    }
  }

  public void setGdprConsent(boolean gdprConsent) {
    this.gdprConsent = gdprConsent;

    if (mBannerAd != null) {
      mBannerAd.setGdprConsent(gdprConsent);
    }
  }

  /**
   * Each call replaces the previous BannerAd, so settings made earlier on this view are copied
   * over again.
   */
  public void setKey(String key, String options) {
    mBannerAd = new BannerAd(getContext(), key, options);
    mBannerAd.setBannerAdEventListener(this);

    if (mBannerSize != null) {
      mBannerAd.setSize(mBannerSize);
    }
    if (mLocation != null) {
      mBannerAd.setLocation(mLocation);
    }
    mBannerAd.setGdprConsent(this.gdprConsent);
  }

  /**
   * Changes the passed object in place. A width of 0 or less becomes the window width in dp, so
   * 1080 px at density 3.0 gives 360. A height of 0 or less becomes 50.
   */
  public void setSize(BannerSize size) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);

    float density = getContext().getResources().getDisplayMetrics().density;

    int windowWidthInPx = metrics.widthPixels;
    mBannerSize = size;
    if (mBannerSize.width <= 0) {
      mBannerSize.width = (int) (windowWidthInPx / density);
    }
    if (mBannerSize.height <= 0) {
      mBannerSize.height = 50;
    }

    if (mBannerAd != null) {
      mBannerAd.setSize(mBannerSize);
    }
  }

  public void load() {
    if (mBannerAd == null) {
      throw new IllegalStateException("Key is not set");
    }
    mBannerAd.load();
  }

  @Override
  public void onAdLoad(int providerId) {
    // Without an ad that has markup, the result goes through the same failure callback as a
    // request error.
    if (mBannerAd.getAd() != null && mBannerAd.getAd().getHTML() != null) {
      String clickUrl = mBannerAd.getAd().getClickUrl();
      if (clickUrl != null) {
        // The touch listener is only added here and is never removed in this class.
        setOnTouchListener(this);
      }

      String data = HtmlAdView.getNormalizedHtml(mBannerAd.getAd().getHTML());
      String adomain = mBannerAd.getAd().getAdomain();
      if (adomain != null) {
        loadDataWithBaseURL(adomain, data, "text/html", "UTF-8", null);
      } else {
        loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
      }

      if (mBannerAdEventListener != null) {
        mBannerAdEventListener.onAdLoad(providerId);
      }
    } else {
      onAdFailedToLoad("Invalid Ad response");
    }
  }

  @Override
  public void onAdFailedToLoad(String error) {
    if (mBannerAdEventListener != null) {
      mBannerAdEventListener.onAdFailedToLoad(error);
    }
  }

  @Override
  public void onAdClicked() {
    if (mBannerAdEventListener != null) {
      mBannerAdEventListener.onAdClicked();
    }
  }

  private WebViewClient mWebViewClient = new WebViewClient() {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // An exact match with the ad's click URL is blocked without being opened or reported. Any
      // other URL containing "click" is opened and reported, and every other URL gets the default
      // handling.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Uri url = request.getUrl();
        String clickUrl = mBannerAd.getAd() != null ? mBannerAd.getAd().getClickUrl() : null;

        if (clickUrl != null && url.toString().equals(clickUrl)) {
          return true;
        } else if (url.toString().contains("click")) {
          mBannerAd.openClickUrl(url.toString());
          onAdClicked();
          return true;
        }
      }
      return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Older Android versions call this String overload, which applies the same click rules as
      // the request-based one.
      String clickUrl = mBannerAd.getAd() != null ? mBannerAd.getAd().getClickUrl() : null;
      if (clickUrl != null && url.equals(clickUrl)) {
        return true;
      } else if (url.contains("click")) {
        mBannerAd.openClickUrl(url);
        onAdClicked();
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // The script clears body padding and margin after each finished page, so the ad fills the
      // view edge to edge.
      if (mBannerAd.getAd() != null && mBannerAd.getAd().getZeroOffsets()) {
        loadUrl("javascript:document.body.style.padding=0;document.body.style.margin=0;");
      }
    }
  };

  /**
   * Mutable banner dimensions in dp. A value of 0 or less is filled in by BannerAdView.setSize.
   */
  public static class BannerSize {
    public int width;
    public int height;

    public BannerSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

}
