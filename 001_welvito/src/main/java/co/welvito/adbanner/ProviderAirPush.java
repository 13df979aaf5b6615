/*
 * Shows banners through the com.ap SDK and needs API 23 or higher. init initializes the
 * process-wide SDK only if it is not yet inited. When GDPR applies and the user consented, it also
 * registers the agreement and fetches remote statuses on a background thread. It then creates a
 * banner, registers this object as its listener and loads. onLoaded shows the prepared ad and
 * reports success, and onFailed and onClicked forward to the base class.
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

public class ProviderAirPush extends BannerProviderBase implements ApEventsListener {
    /**
     * Created in init. While it is null, loadNextAd, adToView and updateProviderSDK do nothing.
     */
    private ApBanner apBanner;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.ap.ApSdk");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderAirPush(AdProviderDTO provider) {
        super(provider);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 23;
    }

    @Override
    void init(Context context) {
        // Because the SDK is inited once per process, the GDPR setup below also runs only on the
        // first init.
        if (!ApSdk.isInited()) {
            ApSdk.init(context, /*appId*/getProviderDTO().getAppId(), /*appKey*/getProviderDTO().getAppKey());
            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
            if (aContext.isGDPRApplicable()) {
                if (aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) {
                    ApGdpr.init(context);
                    // Register the agreement before fetching remote statuses
                    ApGdpr.registerAgreement(ApAgreement.getAgreement(context));
                    // Fetch remote statuses on a separate thread
                    Thread fetchThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ApGdpr.fetchRemoteStatuses();
                        }
                    });
                    // set low priority
                    fetchThread.setPriority(Thread.MIN_PRIORITY);
                    // The agreement is registered on the calling thread before this thread starts,
                    // so the fetch always runs after registration.
                    fetchThread.start();
                }
            }
        }
        // A new banner is made on every init, even when the SDK was already inited.
        apBanner = new ApBanner(context);
        apBanner.setEventsListener(this);
        loadNextAd();
    }

    @Override
    void adToView() {
        if (apBanner == null) {
            return;
        }

        // The height is the container's pixel value, taken as is, or WRAP_CONTENT without layout
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBac.getLayoutParams() == null ? LinearLayout.LayoutParams.WRAP_CONTENT : mBac.getLayoutParams().height);
        mBac.addView(apBanner, params);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (apBanner == null) {
            return;
        }

        // Only DESTROY is handled; PAUSE and RESUME leave the banner untouched.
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
        // The prepared ad is shown before loadSuccess decides whether the view is added to the
        // container.
        apPreparedAd.show();
        loadSuccess();
    }

    @Override
    public void onFailed(String s) {
        failLoad(s);
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClicked() {
        click();
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onLeaveApplication() {

    }
}
