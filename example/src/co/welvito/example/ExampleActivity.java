/*
 * Builds a vertical layout holding a banner container and a native ad view. It registers the
 * interstitial listener and then initializes the SDK for interstitial, banner and native ads.
 * Native ads are requested only after initialization reports the native mask. An interstitial is
 * shown from its first-load callback. onResume and onPause forward the activity lifecycle to
 * WelviTo.
 */
package co.welvito.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.welvito.adbanner.BannerAdContainer;
import co.welvito.adbanner.BannerListener;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.init.WelviToInitializationListener;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.nativeads.MediaLayout;
import co.welvito.nativeads.NativeAd;
import co.welvito.nativeads.NativeAdView;
import co.welvito.nativeads.WelviToNative;

import java.util.List;

/**
 * An app screen using WelviTo: an interstitial shown once loaded, a banner and a native ad.
 */
public class ExampleActivity extends Activity {
    static final String TAG = "WelviToExample";
    static final String SDK_KEY = "demo:secret";

    /**
     * Created in onCreate and filled by nativeAdLoadListener when ads arrive.
     */
    private NativeAdView nativeAdView;
    private TextView nativeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        BannerAdContainer banner = new BannerAdContainer(this);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerLoad() {
                Log.i(TAG, "banner loaded");
            }

            @Override
            public void onBannerFailedToLoad() {
                Log.i(TAG, "banner failed to load");
            }

            @Override
            public void onBannerClicked() {
                Log.i(TAG, "banner clicked");
            }
        });
        layout.addView(banner);

        nativeAdView = new NativeAdView(this);
        nativeTitle = new TextView(this);
        TextView cta = new TextView(this);
        LinearLayout nativeContent = new LinearLayout(this);
        nativeContent.addView(nativeTitle);
        nativeContent.addView(cta);
        nativeAdView.addView(nativeContent);
        // nativeTitle sits inside nativeContent and is also registered as the title view. onLoadAd
        // sets its text directly as well.
        nativeAdView.setTitleView(nativeTitle);
        nativeAdView.setCtaTextView(cta);
        nativeAdView.setMediaLayout(new MediaLayout(this));
        layout.addView(nativeAdView);
        setContentView(layout);

        // The listener is set before initialization starts, so it is in place when loading begins.
        WelviTo.setInterstitialListener(interstitialListener);
        // Three mask bits are requested; image, video, rewarded and audio are not. Each bit is
        // reported to this listener separately.
        WelviTo.initializeSDK(this, SDK_KEY, WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_BANNER | WelviTo.MASK_NATIVE,
                new WelviToInitializationListener() {
                    @Override
                    public void onInitializationSuccess(int adType) {
                        Log.i(TAG, "initialized ad type " + adType);
                        // adType is a single mask bit, so == works. A native load starts only once
                        // the native queue exists.
                        if (adType == WelviTo.MASK_NATIVE) {
                            // Requests two ads with both boolean flags off.
                            WelviTo.loadNativeAd(ExampleActivity.this, 2, false, false, nativeAdLoadListener);
                        }
                    }

                    @Override
                    public void onInitializationFail(int adType) {
                        Log.i(TAG, "initialization failed for ad type " + adType);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelviTo.onResume(this);
    }

    @Override
    protected void onPause() {
        // WelviTo is paused before the activity's own onPause runs.
        WelviTo.onPause(this);
        super.onPause();
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public boolean onInterstitialFailedToShow(String adType) {
            Log.i(TAG, "interstitial failed to show");
            // Returning false declines to show the reserved provider's ad.
            return false;
        }

        @Override
        public void onFirstInterstitialLoad(String adType, String providerName) {
            Log.i(TAG, "interstitial loaded from " + providerName);
            // Shows the interstitial type as soon as the first one loads.
            WelviTo.showInterstitialAd(AdType.INTERSTITIAL);
        }

        @Override
        public void onInterstitialFailLoad(String adType, String reason) {
            Log.i(TAG, "interstitial failed to load: " + reason);
        }

        @Override
        public void onInterstitialStarted(String adType, String providerName) {
            Log.i(TAG, "interstitial started: " + providerName);
        }

        @Override
        public void onInterstitialClicked(String adType, String providerName) {
            Log.i(TAG, "interstitial clicked: " + providerName);
        }

        @Override
        public void onInterstitialClosed(String adType, String providerName) {
            Log.i(TAG, "interstitial closed: " + providerName);
        }

        @Override
        public void onRewardedCompleted(String providerName, String currencyName, String currencyValue) {
            Log.i(TAG, "rewarded " + currencyValue + " " + currencyName);
        }
    };

    private final WelviToNative.AdLoadListener nativeAdLoadListener = new WelviToNative.AdLoadListener() {
        @Override
        public void onFailLoadAdAllProviders() {
            Log.i(TAG, "native ads failed to load");
        }

        @Override
        public void onLoadAd(List<NativeAd> nativeAds, String providerUID) {
            for (NativeAd ad : nativeAds) {
                Log.i(TAG, "native ad: " + ad.getTitle());
            }
            // Only the first loaded ad goes into the view; the others are only logged.
            nativeTitle.setText(nativeAds.get(0).getTitle());
            nativeAdView.setNativeAd(nativeAds.get(0));
        }

        @Override
        public boolean onShouldSkipRTBProviders() {
            // Returning false keeps RTB providers in the load.
            return false;
        }

        @Override
        public WelviToNative.Action onFailLoadAd(String error, String providerUID) {
            // Always moves on to the next provider after a single provider's error.
            return WelviToNative.Action.TRY_NEXT_PROVIDER;
        }
    };
}
