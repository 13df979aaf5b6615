/*
 * Drives the IronSource SDK, whose interstitial state is static, as a provider. init does its
 * setup only when the activity differs from the one held. Setup sets age and gender, the mediation
 * name, log forwarding and GDPR consent, then onAfterInit registers the listener, starts the SDK
 * for the interstitial unit and loads. The anonymous listener field turns SDK events into the base
 * callbacks, and a close starts the next load. Availability and display go straight to the static
 * SDK calls. Apart from the activity reference, the SDK holds the state.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;
import co.welvito.common.Utilities;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSupersonic extends InterstitialProviderBase {
    /**
     * The activity setup last ran for; while the same activity stays alive, init does nothing.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    protected ProviderSupersonic(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public int getMinAndroidApiVer() {
        // Reports API level 23 as the lowest this provider supports.
        return 23;
    }

    @Override
    public void showAd(String zone) {
        // An unmapped zone shows the SDK's default placement.
        String placement = getProvider().getZone(zone);
        if (placement == null) {
            IronSource.showInterstitial();
        } else {
            IronSource.showInterstitial(placement);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Readiness comes from the SDK as a whole, not from the zone, which only the base check
        // uses.
        return super.isAvailable(zone) && IronSource.isInterstitialReady();
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // No ad object is checked here, so a repeated init with the same activity neither
        // re-registers nor reloads.
        if (cActivity == null || !cActivity.equals(activity)) {
            mActivity = new WeakReference<Activity>(activity);

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String gender = aContext.getTargetingParam("gender");

            // Age is passed only when it parses as an int, and gender only for exactly "male" or
            // "female".
            if (age != null && Utilities.tryParseInt(age)) IronSource.setAge(Integer.parseInt(age));
            if (gender != null && gender.equals("male")) IronSource.setGender("male");
            else if (gender != null && gender.equals("female")) IronSource.setGender("female");

            IronSource.setMediationType("WelviTo");
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String s, int i) {
                    // Checked per message, so SDK logs follow the current WelviTo logging setting.
                    if (WelviTo.isLoggingEnabled()) {
                        AdsATALog.i(s);
                    }
                }
            });
            if (aContext.isGDPRApplicable()) {
                IronSource.setConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            }
            onAfterInit(activity);
        }
    }

    /**
     * Protected hook; the listener is set before init and load so that no load result is missed.
     */
    protected void onAfterInit(Activity activity) {
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.init(activity, getProvider().getAppId(), IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // No null check is needed because the calls are static; only resume and pause are
        // forwarded.
        switch (action) {
            case RESUME:
                IronSource.onResume(activity);
                break;
            case PAUSE:
                IronSource.onPause(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {}

    private InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            loadSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            loadFail(error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {
        }

        /*
         * Reports the close and preloads the next interstitial.
         */
        @Override
        public void onInterstitialAdClosed() {
            close();
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            start();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            showFailed();
        }

        @Override
        public void onInterstitialAdClicked() {
            click();
        }
    };
}
