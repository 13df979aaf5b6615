/*
 * Shows AirPush banners through ApSdk on Android API 23 and later. init starts the SDK once per
 * process with the app id and key from the banner config, and adds GDPR setup when the user
 * consented. It then creates a fresh ApBanner that reports to this object and requests the first
 * ad. This object receives the SDK events: a loaded ad is shown and reported with loadSuccess,
 * while failures and clicks go to failLoad and click. After DESTROY the banner is null, so
 * loadNextAd and adToView do nothing until init runs again.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;

import com.ap.ApBanner;
import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.ap.ApSdk;
import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.ApGdpr;

import java.util.HashSet;
import java.util.Set;

public class ProviderAirPush extends BannerProviderBase implements ApEventsListener {

    private ApBanner apBanner;

    ProviderAirPush(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getMinAndroidApiVer() {
        return 23;
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<AdSize>();
        sizes.add(AdSize.BANNER_300x250);
        sizes.add(AdSize.BANNER_320x50);
        sizes.add(AdSize.BANNER_300x50);
        sizes.add(AdSize.BANNER_728x90);
        return sizes;
    }

    @Override
    void init(Context context) {
        AdProviderDTO.BannerSize bs = getBannerForView();

        // The SDK is global, so a repeated init or a second provider instance skips both SDK setup
        // and GDPR registration.
        if (!ApSdk.isInited()) {
            ApSdk.init(context, bs.getAppId(), bs.getAppKey());

            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

            // GDPR setup runs only when GDPR applies and the stored consent is CONSENT; any other
            // state leaves it off.
            if (aContext.isGDPRApplicable() && aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) {
                ApGdpr.init(context);
                ApGdpr.registerAgreement(ApAgreement.getAgreement(context));

                // The remote status fetch runs on a low-priority background thread, so init
                // returns without waiting for it.
                Thread fetchThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApGdpr.fetchRemoteStatuses();
                    }
                });
                fetchThread.setPriority(Thread.MIN_PRIORITY);
                fetchThread.start();
            }
        }
        apBanner = new ApBanner(context);
        // A size from the banner config is set only when the container has a configured size;
        // otherwise the banner keeps its own default.
        if (mBac.getSize() != AdSize.BANNER_NOT_DEFINED) {
            apBanner.setSize(bs.getWidth(), bs.getHeight());
        }

        apBanner.setEventsListener(this);

        loadNextAd();
    }

    @Override
    void adToView() {
        if (apBanner == null) {
            return;
        }
        // The banner fills the width and takes the container's own height value, which may be
        // MATCH_PARENT or WRAP_CONTENT, or WRAP_CONTENT without layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBac.getLayoutParams() == null ? LinearLayout.LayoutParams.WRAP_CONTENT : mBac.getLayoutParams().height);
        mBac.addView(apBanner, params);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (apBanner == null) {
            return;
        }
        // Only DESTROY is acted on; pause and resume are ignored.
        switch (action) {
            case DESTROY:
                destroy();
                break;
        }
    }

    private void destroy() {
        if (apBanner != null) {
            apBanner.destroy();
            apBanner = null;
        }
    }

    @Override
    public void loadNextAd() {
        if (apBanner == null) {
            return;
        }

        apBanner.load();
    }

    @Override
    public void onLoaded(ApPreparedAd apPreparedAd) {
        // The prepared ad is shown before success is reported.
        apPreparedAd.show();

        loadSuccess();
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onFailed(String s) {
        failLoad(s);
    }

    @Override
    public void onClicked() {
        click();
    }

    @Override
    public void onLeaveApplication() {

    }

    @Override
    public void onClosed() {

    }
}
