/*
 * Drives the ironSource mediation SDK through its static IronSource API. init runs only when the
 * activity differs from the one last held or that one was collected. It sets age, gender,
 * mediation type, a log forwarder and GDPR consent; onAfterInit then registers the listener,
 * initialises the interstitial unit with the provider app id and starts a load. Availability and
 * showing use SDK-wide state, and a zone only picks a placement name when one is mapped. Listener
 * callbacks feed the base class's load, show, click and close events, and each close requests the
 * next ad.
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


    @SuppressWarnings("TryWithIdenticalCatches")

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }

    }


    /**
     * Weak reference to the activity last initialised with; it only decides whether init must run
     * again.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);


    protected ProviderSupersonic(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }





    @Override
    public int getMinAndroidApiVer() {
        return 23;
    }



    @Override
    public void showAd(String zone) {
        // An unmapped zone uses the no-argument overload, which shows the SDK's default placement.
        String placement = getProvider().getZone(zone);
        if (placement == null) {
            IronSource.showInterstitial();
        } else {
            IronSource.showInterstitial(placement);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Readiness is one SDK-wide flag, so beyond the base check the zone makes no difference.
        return super.isAvailable(zone) && IronSource.isInterstitialReady();
    }



    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // A repeat call with the same live activity does nothing, so a failed load is not retried
        // from here; the only further loads come from onInterstitialAdClosed.
        if (cActivity == null || !cActivity.equals(activity)) {
            mActivity = new WeakReference<>(activity);

            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String gender = aContext.getTargetingParam("gender");

            // Age must parse as an integer and gender must be exactly "male" or "female"; other
            // values are left unset.
            if (age != null && Utilities.tryParseInt(age)) {
                IronSource.setAge(Integer.parseInt(age));
            }
            if (gender != null && gender.equals("male")) {
                IronSource.setGender("male");
            } else if (gender != null && gender.equals("female")) {
                IronSource.setGender("female");
            }

            IronSource.setMediationType("WelviTo");
            // SDK log messages are forwarded only while WelviTo logging is enabled.
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int i) {
                    if (WelviTo.isLoggingEnabled()) {
                        AdsATALog.i(message);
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
     * The listener is registered before IronSource.init and loadInterstitial is called last, so
     * the SDK's events for this load already have a listener.
     */
    protected void onAfterInit(Activity activity) {
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.init(activity, getProvider().getAppId(), IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
    }


    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Forwards with the activity passed in, not the remembered one; actions other than RESUME
        // and PAUSE are ignored.
        switch (action) {
            case RESUME:
                IronSource.onResume(activity);
                break;

            case PAUSE:
                IronSource.onPause(activity);
                break;

        }
    }




    @Override
    public void stop() {

    }


    /**
     * Held in a field, so the same listener instance is registered on every init.
     */
    private InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            loadSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            loadFail(ironSourceError.getErrorMessage());
        }

        // Opening is not reported; start is fired from onInterstitialAdShowSucceeded instead.
        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            close();
            // The next ad is requested as soon as one closes, so isAvailable can be true again for
            // the next show.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            start();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            showFailed();
        }

        @Override
        public void onInterstitialAdClicked() {
            click();
        }
    };

}
