/*
 * Serves Criteo banners in the mediation banner container. init builds a banner ad unit from the
 * view's configured banner size and adds an interstitial unit when Criteo also has an interstitial
 * configuration. It initializes the Criteo SDK with these units, then creates one banner view with
 * this class as its listener and loads it. Listener callbacks forward success, failure and clicks
 * to the base class. adToView places the view, and DESTROY destroys it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProviderCriteo extends BannerProviderBase implements CriteoBannerAdListener {

    private CriteoBannerView bannerView;
    /**
     * Kept so the banner view built in init uses the same unit that was registered with the SDK.
     */
    private BannerAdUnit bannerAdUnit;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.criteo.publisher.CriteoBannerView");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderCriteo(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    void init(Context context) {
        MediationContext aContext = mBac.manager.getBannerAdsManager().getMediationContext();

        //get all the ad formats configured for Criteo
        Map<String, AdProviderDTO> provider = aContext.getProvider(getProviderDTO().getProviderName());

        List<AdUnit> adUnits = new ArrayList<>();
        AdProviderDTO.BannerSize bs = getBannerForView();
        // The banner's app key is the ad unit id, and the size comes from getAdSize.
        bannerAdUnit = new BannerAdUnit(bs.getAppKey(), getAdSize());
        adUnits.add(bannerAdUnit);

        AdProviderDTO pDTO = provider.get("interstitial");
        if (pDTO != null) {
            InterstitialAdUnit interstitialAdUnit = new InterstitialAdUnit(pDTO.getAppKey());
            adUnits.add(interstitialAdUnit);
        }

        // Any Throwable raised during SDK initialization is discarded, so the view is still
        // created and a load is still attempted.
        try {
            // The application context must be an Application instance, or the cast throws. The
            // publisher id is taken from the banner size entry, not from the provider DTO.
            new Criteo.Builder(
                    (Application) mBac.getContext().getApplicationContext(),
                    bs.getAppId())
                    .adUnits(adUnits)
                    .init();
        } catch (Throwable ignore) {
        }

        bannerView = new CriteoBannerView(mBac.getContext(), bannerAdUnit);
        bannerView.setCriteoBannerAdListener(this);

        loadNextAd();
    }

    private com.criteo.publisher.model.AdSize getAdSize() {
        // 728x90 and any other unlisted size map to 320x50. Only 320x50 and 300x250 are reported
        // as supported.
        AdSize aSize = mBac.getSize();
        if (aSize == AdSize.BANNER_320x50)
            return new com.criteo.publisher.model.AdSize(320, 50);
        else if (aSize == AdSize.BANNER_300x250)
            return new com.criteo.publisher.model.AdSize(300, 250);
        else
            return new com.criteo.publisher.model.AdSize(320, 50);
    }

    @Override
    void adToView() {
        if (bannerView == null)
            return;

        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBac.addView(bannerView, bannerLayoutParams);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // DESTROY calls destroy on the view but keeps the reference.
        if (bannerView == null)
            return;

        switch (action) {
            case DESTROY:
                bannerView.destroy();
                break;
        }

    }

    @Override
    public void loadNextAd() {
        // With no view from init, a failure with an empty message is reported instead of a load.
        if (bannerView == null) {
            failLoad("");
            return;
        }

        bannerView.loadAd();
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> supportedSizes = new HashSet<AdSize>();
        supportedSizes.add(AdSize.BANNER_320x50);
        supportedSizes.add(AdSize.BANNER_300x250);
        return supportedSizes;
    }

    @Override
    public void onAdReceived(View view) {
        loadSuccess();
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
        // The error code's string form becomes the failure message.
        failLoad(criteoErrorCode.toString());
    }

    /**
     * Left-application, opened and closed events are not forwarded.
     */
    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
        click();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

}
