/*
 * Shows MyTarget banners in mBac in three sizes. init builds the view once per view lifetime: it
 * passes GDPR consent to MyTargetPrivacy when GDPR applies, creates the MyTargetView and fills age
 * and gender targeting. It then initializes the view with the numeric slot ID from the banner
 * entry and a size code from getAdSize, and loads. The view's load, no-ad and click callbacks go
 * to loadSuccess, failLoad and click. DESTROY releases the view, so the next init recreates it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.common.Utilities;

import com.my.target.ads.MyTargetView;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

import java.util.HashSet;
import java.util.Set;

public final class ProviderMyTarget extends BannerProviderBase implements MyTargetView.MyTargetViewListener {

    private MyTargetView adView;

    /**
     * Check illegal class exception
     *
     * @return True, if MyTarget is installed in project
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.my.target.ads.MyTargetView");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderMyTarget(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    void init(Context context) {
        if (adView == null) {
            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
            // Consent is set only when GDPR applies. It is true only for an explicit CONSENT
            // value; any other consent state is sent as false.
            if (aContext.isGDPRApplicable()) {
                MyTargetPrivacy.setUserConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            }

            adView = new MyTargetView(context);
            CustomParams customParams = adView.getCustomParams();

            String age = aContext.getTargetingParam("age");
            String gender = aContext.getTargetingParam("gender");

            if(age != null && Utilities.tryParseInt(age)) {
                // Age is set only when it is an integer string.
                customParams.setAge(Integer.parseInt(age));
            } if(gender != null && gender.equals("male")) {
                customParams.setGender(1);
            } else if(gender != null && gender.equals("female")) {
                customParams.setGender(2);
            }
            AdProviderDTO.BannerSize bs = getBannerForView();
            // The banner's app ID must be a decimal integer string, because Integer.parseInt
            // throws NumberFormatException otherwise.
            adView.init(Integer.parseInt(bs.getAppId()), getAdSize(), false);
            adView.setListener(this);
        }

        loadNextAd();
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_300x250);
        sizes.add(AdSize.BANNER_320x50);
        sizes.add(AdSize.BANNER_728x90);
        return sizes;
    }

    /**
     * MyTarget size code: 0 - 320x50, 1 - 300x250, 2 - 728x90
     */
    int getAdSize() {
        // For example, a 728x90 container gives 2 and a 300x250 container gives 1. A 320x50
        // container, or any other size, falls to the default 0.
        switch (mBac.getSize()) {
            case BANNER_300x250:
                return 1;
            case BANNER_728x90:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void loadNextAd() {
        if (adView == null)
            return;

        adView.load();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (adView == null) return;
        switch (action) {
            case RESUME:
                break;
            case PAUSE:
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    /**
     * Destroys the SDK view and clears the field. loadNextAd and adToView then do nothing until
     * init builds a new view.
     */
    private void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    void adToView() {
        if (adView == null) return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBac.addView(adView, params);
        // Besides attaching the view, this requests a new load each time the view is added.
        adView.load();
    }

    @Override
    public void onClick(MyTargetView myTargetView) {
        click();
    }

    @Override
    public void onLoad(MyTargetView myTargetView) {
        loadSuccess();
    }

    @Override
    public void onNoAd(String reason, MyTargetView myTargetView) {
        failLoad(reason);
    }
}
