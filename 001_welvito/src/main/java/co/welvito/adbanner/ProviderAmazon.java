/*
 * Shows Amazon banners through an AdLayout. initializeProviderSDK keeps the context as an Activity
 * before delegating, because loadNextAd builds the AdLayout from it. init writes a GDPR key into
 * the default SharedPreferences when GDPR applies, sets the app key from the banner config for the
 * container size, and loads. The AdLayout is created on first load and reused until destroyed.
 * Load and failure go to the base class, and other events are only logged.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;

public class ProviderAmazon extends BannerProviderBase {
    /**
     * Must be set before the first loadNextAd, since the AdLayout is built from it.
     */
    private Activity mActivity;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.amazon.device.ads.AdLayout");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderAmazon(AdProviderDTO provider) {
        super(provider);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 4;
    }

    @Override
    void init(Context context) {
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
        if (aContext.isGDPRApplicable()) {
            // The subject-to-GDPR key is written whenever GDPR applies, whatever the user's
            // consent. Otherwise nothing is written.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("IABConsent_SubjectToGDPR", "1");
            editor.apply();
        }
        AdProviderDTO.BannerSize bs = getBannerForView();
        // The app key is set before loadNextAd so the first request already carries it.
        AdRegistration.setAppKey(bs.getAppKey());

        loadNextAd();
    }

    @Override
    public void initializeProviderSDK(Context context, BannerAdContainer bac) {
        // Set before super runs init, which may happen at once on the UI thread. The context must
        // be an Activity, or the cast throws.
        mActivity = (Activity)context;
        super.initializeProviderSDK(context, bac);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mAdLayout == null) {
            return;
        }

        // Only DESTROY is handled; other actions are ignored.
        switch (action) {
            case DESTROY:
                destroy();
                break;
        }
    }

    private void destroy() {
        if (mAdLayout != null) {
            mAdLayout.destroy();
            mAdLayout = null;
        }
    }

    @Override
    public void loadNextAd() {
        // After destroy, the next load builds a fresh AdLayout with the same listener.
        if (mAdLayout == null) {
            mAdLayout = new AdLayout(mActivity);
            mAdLayout.setListener(adListener);
            // adToView adds the view with its own MATCH_PARENT by WRAP_CONTENT params, which
            // replace these.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(layoutParams);
        }
        mAdLayout.loadAd();
    }

    @Override
    void adToView() {
        if (mAdLayout == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBac.addView(mAdLayout, params);
    }

    DefaultAdListener adListener = new DefaultAdListener() {
        // Each callback first lets DefaultAdListener run, then reports to the base class or logs.
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            super.onAdLoaded(ad, adProperties);
            loadSuccess();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            super.onAdFailedToLoad(ad, error);
            failLoad(error.getMessage());
        }

        @Override
        public void onAdExpanded(Ad ad) {
            super.onAdExpanded(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD EXPANDED");
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            super.onAdCollapsed(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD COLLAPSED");
        }

        @Override
        public void onAdDismissed(Ad ad) {
            super.onAdDismissed(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD DISMISSED");
        }

        @Override
        public void onAdResized(Ad ad, Rect positionOnScreen)
        {
            super.onAdResized(ad, positionOnScreen);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD RESIZED");
        }

        @Override
        public void onAdExpired(Ad ad)
        {
            super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD EXPIRED");
        }
    };

    /**
     * Null until the first loadNextAd and again after destroy.
     */
    private AdLayout mAdLayout;
}
