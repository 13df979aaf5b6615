/*
 * Shows StartApp 320x50 banners. init records GDPR consent when it applies, initializes the
 * StartApp SDK with the banner's key and ID from an Activity context, and turns off the SDK's
 * splash and automatic interstitials. It then calls loadNextAd. Each loadNextAd builds a new
 * Banner with fresh targeting preferences and adds it straight to mBac, and the Banner's callbacks
 * report success, failure or click. RESUME shows and PAUSE hides the most recently created banner;
 * DESTROY leaves it alone.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.HashSet;
import java.util.Set;

public final class ProviderStartApp extends BannerProviderBase implements BannerListener {

    private Banner adView;

    /**
     * Constructor
     *
     * @param providerDTO
     */
    ProviderStartApp(AdProviderDTO providerDTO) {
        super(providerDTO);
    }


    /**
     * Check illegal class exception
     *
     * @return True, if startApp is installed in project
     */
    static boolean isProviderInstalled(){
        try {
            Class.forName("com.startapp.android.publish.ads.banner.Banner");
        }
        catch(ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Init provider's banner
     */
    @Override
    void init(Context context) {
        AdProviderDTO.BannerSize bs = getBannerForView();
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

        // The same consent flag, true only for an explicit CONSENT value, is recorded for the fine
        // location, coarse location and EULA keys. Each is stamped with the current time.
        if (aContext.isGDPRApplicable()) {
            boolean consent = aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;
            StartAppSDK.setUserConsent(context,
                    "ACCESS_FINE_LOCATION",
                    System.currentTimeMillis(),
                    consent);

            StartAppSDK.setUserConsent(context,
                    "ACCESS_COARSE_LOCATION",
                    System.currentTimeMillis(),
                    consent);

            StartAppSDK.setUserConsent(context,
                    "EULA",
                    System.currentTimeMillis(),
                    consent);
        }

        // The context is cast to Activity, so init throws ClassCastException if it is given any
        // other Context.
        StartAppSDK.init((Activity)context, bs.getAppKey(), bs.getAppId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        loadNextAd();
    }

    /**
     * Try to load ad and add to viewgroup
     */
    @Override
    public void loadNextAd() {

        // A container that is not attached to a window gets an immediate failLoad with an empty
        // reason, and no banner is created.
        if (!ViewCompat.isAttachedToWindow(mBac)){
            failLoad("");
            return;
        }

        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

        String age = aContext.getTargetingParam("age");
        String kw = aContext.getTargetingParam("keywords");
        String gender = aContext.getTargetingParam("gender");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        AdPreferences adPreferences = new AdPreferences();
        // Latitude and longitude must parse as doubles, or Double.parseDouble throws
        // NumberFormatException. Age is passed on as the raw string. Gender is set only for
        // exactly "male" or "female".
        if(lat != null) {
            adPreferences.setLatitude(Double.parseDouble(lat));
        } if(lon != null) {
            adPreferences.setLongitude(Double.parseDouble(lon));
        } if (age != null) {
            adPreferences.setAge(age);
        } if(kw != null) {
            adPreferences.setKeywords(kw);
        } if(gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        } else if(gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        // The banner is built from the context's activity rather than mBac's context, with this
        // provider as its listener.
        adView = new Banner(aContext.getActivity(), adPreferences, this);
        // The new banner takes mBac's own layout width and height with a weight of 17. It is added
        // directly here rather than through adToView.
        int width = mBac.getLayoutParams().width;
        int height = mBac.getLayoutParams().height;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width,height,17f);

        mBac.addView(adView, params);
        mBac.invalidate();
    }

    /**
     * StartApp supports only 1 banner size:  320x50
     * <p></p>
     *
     * @return Set<AdSize>
     */
    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_320x50);
        return sizes;
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Nothing happens until loadNextAd has created a banner.
        if (adView == null) return;
        switch (action) {
            case RESUME:
                adView.showBanner();
                break;
            case PAUSE:
                adView.hideBanner();
                break;
            case DESTROY:
                break;
        }
    }

    @Override
    void adToView() {
        if (adView == null) return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBac.addView(adView, params);
    }

    @Override
    public void onClick(View view) {
        click();
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        // The SDK gives no failure reason here, so an empty string is passed.
        failLoad("");
    }

    @Override
    public void onReceiveAd(View view) {
        loadSuccess();
    }
}
