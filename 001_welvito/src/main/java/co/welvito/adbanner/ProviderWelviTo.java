/*
 * Shows banners from the SDK's own RTB view, which is always reported as installed. init builds a
 * BannerAdView sized to the container in dp and gives it location, GDPR consent when GDPR applies,
 * and the SDK key with the provider options. It then registers this object as its listener and
 * loads. onAdLoad records the winning RTB provider's id, which getRtbProviderId returns, before
 * reporting success.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.LinearLayout;

import co.welvito.ads.rtb.BannerAdEventListener;
import co.welvito.ads.rtb.BannerAdView;
import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;

public class ProviderWelviTo extends BannerProviderBase implements BannerAdEventListener {
    private BannerAdView mBannerAdView;
    /**
     * Stays 0 until the first successful load, then keeps the last reported id.
     */
    private int rtbProviderId = 0;

    ProviderWelviTo(AdProviderDTO provider) {
        super(provider);
    }

    static boolean isProviderInstalled() {
        return true;
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mBannerAdView == null) {
            return;
        }

        switch (action) {
            case DESTROY:
                // Only the reference is dropped, after which loadNextAd and adToView do nothing
                // until init runs again.
                mBannerAdView = null;
                break;
        }
    }

    @Override
    public void loadNextAd() {
        if (mBannerAdView == null) {
            return;
        }
        mBannerAdView.load();
    }

    @Override
    void init(Context context) {

        WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

        float density = mBac.getContext().getResources().getDisplayMetrics().density;
        // Rounds pixels up to dp. For example, 100 px at density 1.5 is 66.67, giving 67 dp.
        // Without layout params both stay 0, which BannerAdView.setSize fills in.
        int width = mBac.getLayoutParams() == null ? 0 : (int)Math.ceil(mBac.getLayoutParams().width / density);
        // Negative layout constants are divided and rounded too. At density 2.0, MATCH_PARENT (-1)
        // gives -0.5, which rounds up to 0, and WRAP_CONTENT (-2) gives -1.
        int height = mBac.getLayoutParams() == null ? 0 : (int)Math.ceil(mBac.getLayoutParams().height / density);

        mBannerAdView = new BannerAdView(mBac.getContext());

        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");
        Location location = TargetingParam.getLocation(lat, lon);
        if (location != null) {
            mBannerAdView.setLocation(location);
        }

        // Without GDPR, no consent value is passed at all.
        if(aContext.isGDPRApplicable()) {
            mBannerAdView.setGdprConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }

        mBannerAdView.setSize(new BannerAdView.BannerSize(width, height));
        mBannerAdView.setKey(aContext.getSdkKey(), getProviderDTO().getOptions());
        mBannerAdView.setBannerAdEventListener(this);

        loadNextAd();
    }

    @Override
    void adToView() {
        if (mBannerAdView == null) {
            return;
        }

        // The height is the container's pixel value, taken as is, or WRAP_CONTENT without layout
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBac.getLayoutParams() == null ? LinearLayout.LayoutParams.WRAP_CONTENT : mBac.getLayoutParams().height);
        mBac.addView(mBannerAdView, params);
    }

    @Override
    public int getRtbProviderId() {
        return rtbProviderId;
    }

    @Override
    public void onAdLoad(int providerId) {
        // The id is stored first so that it is already current when loadSuccess notifies the
        // manager.
        this.rtbProviderId = providerId;
        loadSuccess();
    }

    @Override
    public void onAdFailedToLoad(String errorMsg) {
        failLoad(errorMsg);
    }

    @Override
    public void onAdClicked() {
        click();
    }
}
