/*
 * Loads MyTarget native ads for a numeric slot id and reports each result to the load listener.
 * When GDPR applies, the constructor sets the SDK's user consent from the shared context. loadAd
 * creates the MyTarget request, sets age and gender custom parameters, registers this provider as
 * the listener and starts loading. onLoad wraps the ad in a MyTargetNativeAd, keeps it for click
 * forwarding and delivers it. onNoAd reports the SDK message. Both callbacks clear the pending
 * request, so only one load is outstanding at a time.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.Utilities;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

/**
 * NativeAdProvider of MyTarget network.
 */

public final class MyTargetNativeAdProvider extends NativeAdProvider
        implements com.my.target.nativeads.NativeAd.NativeAdListener {
    /**
     * The pending request. It is non-null from loadAd until onLoad or onNoAd.
     */
    private com.my.target.nativeads.NativeAd nativeAd;
    private String slotId;
    /**
     * The last delivered wrapper. It receives clicks that arrive through onClick.
     */
    private NativeAd welviToNativeAd;

    /**
     * Uses reflection to check whether the MyTarget class is present, and returns false when it is
     * missing.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.my.target.nativeads.NativeAd");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Create MyTargetNativeAdProvider instance.
     * @param context
     * @param providerId
     * @param provider
     * @param nativeAdsManager
     * @param listener
     */
    protected MyTargetNativeAdProvider(Context context, Integer providerId,
                                       AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, providerId, provider, nativeAdsManager, listener);
        // The slot id comes from the provider's app id, not its app key.
        slotId = provider.getAppId();

        WelviToContext aContext = nativeAdsManager.getWelviToContext();

        // Consent is set only when GDPR applies. It is true only for CONSENT, and any other
        // consent value sets false.
        if (aContext.isGDPRApplicable()) {
            MyTargetPrivacy.setUserConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }
    }

    /**
     * WelviTo call this function to load native ad.
     */
    public void loadAd(int count) {
        // A missing or empty slot id fails at once through the listener.
        if (slotId == null || slotId.length() == 0) {
            this.onAdLoadListener.onLoadAdFailed(
                    "MyTarget native load fail. SLOT_ID is empty", this);
            return;
        }

        // Refuses a new load while a request is pending.
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed(
                    "MyTarget is already instantiated", this);
            return;
        }

        // A slot id that is not a number makes Integer.parseInt throw NumberFormatException here,
        // instead of being reported through the listener.
        nativeAd = new com.my.target.nativeads.NativeAd(Integer.parseInt(slotId), context);
        CustomParams customParams = nativeAd.getCustomParams();
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        String gender = aContext.getTargetingParam("gender");

        // A non-numeric age is left unset.
        if (age != null && Utilities.tryParseInt(age)) {
            // A numeric age such as "25" is sent as 25.
            customParams.setAge(Integer.parseInt(age));
        }

        // 1 - male, 2 - female
        if (gender != null && gender.equals("male")) {
            customParams.setGender(1);
        } else if (gender != null && gender.equals("female")) {
            customParams.setGender(2);
        }

        // The listener is set before load, so every outcome comes back to this provider.
        nativeAd.setListener(this);
        nativeAd.load();
    }


    @Override
    public void onLoad(com.my.target.nativeads.NativeAd ad) {
        welviToNativeAd = new MyTargetNativeAd(context, ad);

        adLoadSuccess(getAds(welviToNativeAd));
        // The request is dropped after the ad has been delivered. The loaded ad keeps its listener,
        // so its clicks still arrive.
        nativeAd = null;
    }

    @Override
    public void onNoAd(String msg, com.my.target.nativeads.NativeAd ad) {
        // Prefixes the SDK message, for example "MyTarget: " followed by the message text.
        String error = "MyTarget: " + msg;
        onAdLoadListener.onLoadAdFailed(error, this);
        nativeAd = null;
    }

    @Override
    public void onClick(com.my.target.nativeads.NativeAd ad) {
        // Clicks that arrive before any ad is delivered are ignored.
        if (null != welviToNativeAd) {
            welviToNativeAd.displayAndHandleClick(context);
        }
    }

    @Override
    public void onShow(com.my.target.nativeads.NativeAd ad) {
       
    }

    @Override
    public void onVideoPlay(com.my.target.nativeads.NativeAd ad) {
        
    }

    @Override
    public void onVideoPause(com.my.target.nativeads.NativeAd ad) {

    }

    @Override
    public void onVideoComplete(com.my.target.nativeads.NativeAd ad) {

    }
}
