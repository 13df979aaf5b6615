/*
 * Shows Google Mobile Ads banners. Each loadNextAd destroys the previous AdView and builds a new
 * one with the ad unit id from the DTO's banner config and a size from getAdSize. It copies
 * birthday, gender and location targeting from the context into the request before loading.
 * adListener forwards load, failure and leave-application events to the base class, whose
 * loadSuccess in turn calls adToView to add the view.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public final class ProviderAdMob extends BannerProviderBase {
    /**
     * Replaced on every load and null after destroy, which turns updateProviderSDK and adToView
     * into no-ops.
     */
    private AdView adView;

    /**
     * Returns false when the AdView class can't be loaded, meaning the library is absent.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.google.android.gms.ads.AdView");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderAdMob(AdProviderDTO provider) {
        super(provider);
    }

    @Override
    void init(Context context) {
        loadNextAd();
    }

    @Override
    public void loadNextAd() {

        // Read from the container size before the old view is destroyed; its app id becomes the ad
        // unit id.
        AdProviderDTO.BannerSize bs = getBannerForView();

        // Destroy current add view.
        destroy();

        adView = new AdView(mBac.getContext());
        adView.setAdUnitId(bs.getAppId());
        adView.setAdSize(getAdSize());
        adView.setAdListener(adListener);

        // Get targeting parameters from WelviToContext
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
        // Any of these may be missing; each is applied below only when it parses or matches.
        String bd     = aContext.getTargetingParam("birthday");
        String gender = aContext.getTargetingParam("gender");
        String lat    = aContext.getTargetingParam("latitude");
        String lon    = aContext.getTargetingParam("longitude");

        // Translate WelviToContext targeting parameters into AdRequest targeting parameters
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Date bdDate = TargetingParam.birthdayToDate(bd);
        if (bdDate != null) {
            adRequestBuilder.setBirthday(bdDate);
        }

        // The match is exact and case-sensitive; any other value sets no gender.
        if (gender != null && gender.equals("female")) {
            adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
        } else if (gender != null && gender.equals("male")) {
            adRequestBuilder.setGender(AdRequest.GENDER_MALE);
        }

        Location location = TargetingParam.getLocation(lat, lon);
        if (location != null) {
            adRequestBuilder.setLocation(location);
        }

        AdRequest adRequest = adRequestBuilder.build();

        adView.loadAd(adRequest);
    }

    /**
     * Picks the largest standard size that fits the container in dp, testing from the largest
     * down. A non-positive dimension puts no limit on that axis. For example, 728x90 gives
     * LEADERBOARD, and 320x50 falls through to BANNER. Without layout params it is BANNER, the
     * 320x50 that getBannerForView falls back to.
     */
    private AdSize getAdSize() {
        // Without layout params, the container's size is unknown.
        if (mBac.getLayoutParams() == null) {
            return AdSize.BANNER;
        }
        int w = mBac.getLayoutParams().width;
        int h = mBac.getLayoutParams().height;
        float density = mBac.getContext().getResources().getDisplayMetrics().density;
        if (w > 0) {
            w = (int) (w / density);
        }
        if (h > 0) {
            h = (int) (h / density);
        }

        // With no positive dimension, for example MATCH_PARENT by WRAP_CONTENT, the width-filling
        // smart banner is used.
        if (w <= 0 && h <= 0) {
            return AdSize.SMART_BANNER;
        }

        // A size is chosen when neither positive dimension is below its bounds. For 300x250 dp,
        // the height 250 is below 600, so this check fails; the next one passes and gives
        // MEDIUM_RECTANGLE. With width MATCH_PARENT and height 50 dp, every check fails on height,
        // leaving BANNER.
        if (!(w < 160 && w > 0
                || h < 600 && h > 0)) {
            return AdSize.WIDE_SKYSCRAPER;
        }

        if (!(w < 300 && w > 0
                || h < 250 && h > 0)) {
            return AdSize.MEDIUM_RECTANGLE;
        }

        if (!(w < 728 && w > 0
                || h < 90 && h > 0)) {
            return AdSize.LEADERBOARD;
        }

        // For example, 400x100 dp fails LEADERBOARD on width 400 < 728, then passes here, since
        // 400 ≥ 320 and 100 ≥ 100.
        if (!(w < 320 && w > 0
                || h < 100 && h > 0)) {
            return AdSize.LARGE_BANNER;
        }

        if (!(w < 468 && w > 0
                || h < 60 && h > 0)) {
            return AdSize.FULL_BANNER;
        }

        return AdSize.BANNER;
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing happens before the first load or after destroy.
        if (adView == null) {
            return;
        }

        switch (action) {
            case PAUSE:
                adView.pause();
                break;
            case RESUME:
                adView.resume();
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    private void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    void adToView() {
        if (adView == null) {
            return;
        }

        LinearLayout.LayoutParams params;

        // A smart banner wraps its content. Fixed sizes are scaled from dp to pixels, so BANNER
        // 320x50 at density 2.0 is added as 640x100 px.
        if (adView.getAdSize().equals(AdSize.SMART_BANNER)) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            float density = mBac.getContext().getResources().getDisplayMetrics().density;
            params = new LinearLayout.LayoutParams((int)(adView.getAdSize().getWidth() * density), (int)(adView.getAdSize().getHeight() * density));
        }
        mBac.addView(adView, params);
    }

    /**
     * One listener is shared by every AdView that loadNextAd creates.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            loadSuccess();
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
            super.onAdOpened();
        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the application is what counts as a click for this provider.
            click();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            failLoad(String.valueOf(errorCode));
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user returns to the
            // application after an ad destroys an overlay.
            super.onAdClosed();
        }

    };
}
