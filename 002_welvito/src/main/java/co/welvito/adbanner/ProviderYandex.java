/*
 * Shows Yandex banner ads inside the banner container mBac. init maps the container's size to a
 * Yandex size, activates Yandex metrics with the banner's app key and calls loadNextAd. loadNextAd
 * rebuilds the AdView each time with the block id, the chosen size and any interests or location
 * targeting. The AdView reports to this object as its AdEventListener: a load becomes loadSuccess
 * and a failure becomes failLoad, and adToView places the view in the container. Lifecycle actions
 * pause, resume or destroy the current view, which all these methods share through mAdView.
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
import co.welvito.logger.AdsATALog;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProviderYandex extends BannerProviderBase implements AdEventListener {

    /**
     * Reports whether the Yandex ads SDK is present by loading one of its classes by name; a
     * missing class yields false instead of an exception.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.yandex.mobile.ads.MobileAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Current banner view; replaced on each loadNextAd and set to null by destroy.
     */
    private AdView mAdView;
    /**
     * Yandex size chosen in init and applied to every AdView that loadNextAd creates, so
     * loadNextAd relies on init having run first.
     */
    private com.yandex.mobile.ads.AdSize mAdSize;

    ProviderYandex(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        // Only the three fixed sizes are advertised, even though init can also produce
        // a flexible size.
        return new HashSet<>(Arrays.asList(AdSize.BANNER_300x250, AdSize.BANNER_320x50, AdSize.BANNER_728x90));
    }

    @Override
    void init(final Context context) {
        // Maps the container's size onto Yandex's own AdSize. Any size other than the three fixed
        // ones falls back to a flexible size, so mAdSize is never null after init. The
        // container is known only from init on.
        switch (mBac.getSize()) {
            case BANNER_300x250:
                mAdSize = com.yandex.mobile.ads.AdSize.BANNER_300x250;
                break;
            case BANNER_320x50:
                mAdSize = com.yandex.mobile.ads.AdSize.BANNER_320x50;
                break;
            case BANNER_728x90:
                mAdSize = com.yandex.mobile.ads.AdSize.BANNER_728x90;
                break;
            default:
                mAdSize = com.yandex.mobile.ads.AdSize.flexibleSize();
                break;
        }
        final AdProviderDTO.BannerSize bs = getBannerForView();
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(bs.getAppKey());
        YandexMetrica.activate(context, configBuilder.build());
        loadNextAd();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity context) {
        // Before the first load or after DESTROY there is no view, so every action is ignored.
        if (mAdView == null)
            return;

        // Actions other than RESUME, PAUSE and DESTROY match no case and do nothing.
        switch (action) {
            case RESUME: {
                mAdView.resume();
                break;
            }
            case PAUSE: {
                mAdView.pause();
                break;
            }
            case DESTROY: {
                destroy();
                break;
            }
        }
    }

    /**
     * Releases the current view and clears the field, so a second call does nothing and loadNextAd
     * can call it unconditionally.
     */
    private void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void loadNextAd() {
        final AdProviderDTO.BannerSize bs = getBannerForView();
        // The old view is destroyed before a new one is made, so at most one AdView is held at a
        // time.
        destroy();
        mAdView = new AdView(mBac.getContext());
        mAdView.setBlockId(bs.getAppId());
        mAdView.setAdSize(mAdSize);

        // Targeting values come from the context tied to this container's manager; each value that
        // is null is left out of the request.
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
        String interests = aContext.getTargetingParam("interests");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (interests != null)
            adRequestBuilder.withContextQuery(interests);

        // getLocation receives the raw latitude and longitude strings; a location is added only
        // when it returns non-null.
        Location location = TargetingParam.getLocation(lat,lon);
        if (location != null)
            adRequestBuilder.withLocation(location);

        AdRequest adRequest = adRequestBuilder.build();
        // The listener is set before loadAd so that the load result reaches onAdLoaded or
        // onAdFailedToLoad.
        mAdView.setAdEventListener(ProviderYandex.this);
        mAdView.loadAd(adRequest);
    }

    @Override
    void adToView() {
        // Nothing is added when no view exists, for example after DESTROY.
        if (mAdView == null)
            return;
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBac.addView(mAdView, params);
    }

    // YANDEX

    @Override public void onAdLoaded() {
        loadSuccess();
    }

    @Override public void onAdFailedToLoad(final AdRequestError adRequestError) {
        // The Yandex error is not passed on; the failure is reported with an empty message.
        failLoad("");
    }

    @Override public void onAdLeftApplication() { AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD LEFT"); }

    @Override public void onAdOpened() { AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD OPENED"); }

    @Override public void onAdClosed() { AdsATALog.i("#PROVIDER =YANDEX=(Banner) AD CLOSED"); }


}
