/*
 * WebView that renders an InterstitialAd's HTML and sends taps and click navigations back to the
 * ad. The constructor loads the normalized markup with the ad domain as base URL, then calls
 * adShow right after starting the load, before the page has finished. The touch and URL rules
 * match BannerAdView, but clicks are reported through InterstitialAd.click.
 */
package co.welvito.ads.rtb;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlAdView extends WebView implements View.OnTouchListener {
  private InterstitialAd mInterstitialAd;

  public HtmlAdView(@NonNull Context context, InterstitialAd interstitialAd) {
    super(context);

    mInterstitialAd = interstitialAd;

    getSettings().setJavaScriptEnabled(true);

    String clickUrl = mInterstitialAd.getAd().getClickUrl();
    if (clickUrl != null) {
      setOnTouchListener(this);
    }

    setWebViewClient(mWebViewClient);

    String data = getNormalizedHtml(mInterstitialAd.getAd().getHTML());
    String adomain = mInterstitialAd.getAd().getAdomain();
    if (adomain != null) {
      loadDataWithBaseURL(adomain, data, "text/html", "UTF-8", null);
    } else {
      loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
    mInterstitialAd.adShow();
  }

  /**
   * Wraps the markup in an html/body shell unless the trimmed text starts with "<!DOCTYPE" or
   * "<html". For example, "<div>x</div>" becomes
   * "<html><head></head><body><div>x</div></body></html>". The test is case-sensitive, so text
   * starting with "<HTML>" is also wrapped. The markup is passed as a format argument, so any "%"
   * inside it stays literal.
   */
  static String getNormalizedHtml(String html) {
    boolean isValidHtml = html.trim().startsWith("<!DOCTYPE") || html.trim().startsWith("<html");
    if (!isValidHtml) {
      html = String.format("<html><head></head><body>%s</body></html>", html);
    }
    return html;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only a finger-down with a click URL is consumed. Other events pass on so the page can still
    // scroll and take input.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      String clickUrl = mInterstitialAd.getAd().getClickUrl();
      if (clickUrl != null) {
        mInterstitialAd.openClickUrl(clickUrl);
        mInterstitialAd.click();
        return true;
      }
    }
    return false;
  }

  private WebViewClient mWebViewClient = new WebViewClient() {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Uri url = request.getUrl();
        // Navigating to the exact click URL is blocked silently. Any other URL containing "click"
        // is opened and counted as a click.
        String clickUrl = mInterstitialAd.getAd().getClickUrl();

        if (clickUrl != null && url.toString().equals(clickUrl)) {
          return true;
        } else if (url.toString().contains("click")) {
          mInterstitialAd.openClickUrl(url.toString());
          mInterstitialAd.click();
          return true;
        }
      }

      return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Older Android versions call this String overload, which applies the same rules as the
      // request-based one.
      String clickUrl = mInterstitialAd.getAd().getClickUrl();
      if (clickUrl != null && url.equals(clickUrl)) {
        return true;
      } else if (url.contains("click")) {
        mInterstitialAd.openClickUrl(url);
        mInterstitialAd.click();
        return true;
      }

      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Clears body padding and margin after each finished page when the ad asks for zero offsets.
      if (mInterstitialAd.getAd().getZeroOffsets()) {
        HtmlAdView.this.loadUrl("javascript:document.body.style.padding=0;document.body.style.margin=0;");
      }
    }
  };
}
