/*
 * Shows Amazon banners in an AdLayout tied to the hosting Activity. initializeProviderSDK keeps
 * the context as an Activity before handing over to the base class. init writes the GDPR flag when
 * GDPR applies, registers the app key from the banner config, and loads. One AdLayout is created
 * on the first load and reused afterwards, so its size is fixed when it is created; DESTROY
 * releases it and the next load builds a new one. The listener reports loads and failures to the
 * base class and only logs the other events.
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

import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */
public class ProviderAmazon extends BannerProviderBase {

    /**
     * Set by initializeProviderSDK; AdLayout construction needs it, so loadNextAd must not run
     * before that call.
     */
    private Activity mActivity;
    private AdLayout mAdLayout;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.amazon.device.ads.AdLayout");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    ProviderAmazon(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 4;
    }

    @Override
    void init(Context context) {
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
        // The IAB subject-to-GDPR flag goes into default shared preferences whenever GDPR applies,
        // whatever the user's consent. This code never clears it.
        if(aContext.isGDPRApplicable()){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("IABConsent_SubjectToGDPR", "1");

            editor.apply();
        }

        AdProviderDTO.BannerSize bs = getBannerForView();
        AdRegistration.setAppKey(bs.getAppKey());

        loadNextAd();
    }

    @Override
    public void initializeProviderSDK(Context context, BannerAdContainer bac) {
        // The cast requires an Activity context and throws ClassCastException otherwise; the value
        // is stored before the base call so that any load that call leads to already sees it.
        mActivity = (Activity) context;
        super.initializeProviderSDK(context, bac);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mAdLayout == null) {
            return;
        }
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
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<AdSize>();
        sizes.add(AdSize.BANNER_300x250);
        sizes.add(AdSize.BANNER_320x50);
        sizes.add(AdSize.BANNER_728x90);
        return sizes;
    }

    /**
     * Maps the container's configured size to Amazon's size; an undefined or unlisted size asks
     * the SDK for SIZE_AUTO.
     */
    com.amazon.device.ads.AdSize getAdSize() {
        switch (mBac.getSize()) {
            case BANNER_300x250:
                return com.amazon.device.ads.AdSize.SIZE_300x250;
            case BANNER_320x50:
                return com.amazon.device.ads.AdSize.SIZE_320x50;
            case BANNER_728x90:
                return com.amazon.device.ads.AdSize.SIZE_728x90;
            case BANNER_NOT_DEFINED:
                return com.amazon.device.ads.AdSize.SIZE_AUTO;
            default:
                return com.amazon.device.ads.AdSize.SIZE_AUTO;
        }
    }

    @Override
    public void loadNextAd() {

        // The size and listener are bound only here, so a size change takes effect only after
        // DESTROY clears the layout.
        if (mAdLayout == null) {
            mAdLayout = new AdLayout(mActivity, getAdSize());
            mAdLayout.setListener(adListener);

            // These params are replaced when adToView adds the layout with its own params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(layoutParams);
        }

        // Runs on every call and reuses the existing layout for refreshes.
        mAdLayout.loadAd();
    }

    @Override
    void adToView() {
        if (mAdLayout == null) {
            return;
        }
        // Full width with content height inside the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBac.addView(mAdLayout, params);
    }

    /**
     * Only loads and failures reach the base class; expand, collapse, dismiss, resize and expiry
     * are just logged.
     */
    DefaultAdListener adListener = new DefaultAdListener() {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            super.onAdLoaded(ad, adProperties);
            loadSuccess();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            super.onAdFailedToLoad(ad, error);
            // The SDK's error message becomes the failure reason.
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
        public void onAdResized(Ad ad, Rect positionOnScreen) {
            super.onAdResized(ad, positionOnScreen);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD RESIZED");
        }

        @Override
        public void onAdExpired(Ad ad) {
            super.onAdExpired(ad);
            AdsATALog.i("#PROVIDER =AMAZON=(Banner) AD EXPIRED");
        }
    };
}
