/*
 * Wraps the myTarget SDK interstitial as one provider. init rebuilds the ad when the activity
 * changed or was collected, or the ad was destroyed. It applies GDPR consent and age and gender
 * targeting from the shared context, then requests a load if the provider is not available. SDK
 * callbacks come back to this object and go to the base class. A click or a dismiss starts loading
 * the next ad. For the "reward" ad type, a video completed after display reports one reward.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ProviderMyTarget extends InterstitialProviderBase implements InterstitialAd.InterstitialAdListener {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private InterstitialAd mInterstitialAd;

    /**
     * Set on display only for the "reward" ad type and cleared at the first video completion, so
     * one display gives at most one reward.
     */
    private boolean shouldReward;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.my.target.ads.InterstitialAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderMyTarget(String adType, Map<String, AdProviderDTO> provider, InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);
            // Any earlier ad is destroyed before a new one replaces it.
            destroy();
            WelviToContext aContext = interstitialAdsManager.getWelviToContext();
            // Consent is set only where GDPR applies, and it is true only for an explicit CONSENT
            // value.
            if (aContext.isGDPRApplicable()) {
                MyTargetPrivacy.setUserConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            }
            // The app id must be a decimal integer, or parseInt throws NumberFormatException out
            // of init. An "age" targeting value that is not one is left unset.
            mInterstitialAd = new InterstitialAd(Integer.parseInt(getProvider().getAppId()), activity);
            CustomParams customParams = mInterstitialAd.getCustomParams();
            String age = aContext.getTargetingParam("age");
            String gender = aContext.getTargetingParam("gender");
            if (age != null && Utilities.tryParseInt(age)) {
                customParams.setAge(Integer.parseInt(age));
            }
            // "male" becomes gender 1 and "female" becomes 2; any other value leaves gender unset.
            if (gender != null && gender.equals("male")) {
                customParams.setGender(1);
            } else if (gender != null && gender.equals("female")) {
                customParams.setGender(2);
            }
            mInterstitialAd.setListener(this);
        }
        // Runs on every init, whether or not the ad was rebuilt. mInterstitialAd is non-null here
        // on both paths, because skipping the rebuild requires it.
        if (!isAvailable(null)) {
            mInterstitialAd.load();
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mInterstitialAd != null;
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }
        mInterstitialAd.show();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Before the first init or after destroy there is nothing to resume or destroy.
        if (mInterstitialAd == null) {
            return;
        }
        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    @Override
    public void stop() {
        destroy();
    }

    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.dismiss();
        }
    }

    private void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void onClick(InterstitialAd interstitialAd) {
        click();
        // The field is checked again because destroy may have cleared it. After a click, the next
        // ad is loaded.
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        }
    }

    @Override
    public void onDismiss(InterstitialAd interstitialAd) {
        close();
        // Reloads through the ad passed to the callback rather than through the field.
        interstitialAd.load();
    }

    @Override
    public void onLoad(InterstitialAd interstitialAd) {
        loadSuccess();
    }

    @Override
    public void onNoAd(String reason, InterstitialAd interstitialAd) {
        loadFail(reason);
    }

    @Override
    public void onVideoCompleted(InterstitialAd interstitialAd) {
        if (shouldReward) {
            shouldReward = false;
            rewardComplete();
        }
    }

    @Override
    public void onDisplay(InterstitialAd interstitialAd) {
        shouldReward = getAdType().equals("reward");
        start();
    }
}
