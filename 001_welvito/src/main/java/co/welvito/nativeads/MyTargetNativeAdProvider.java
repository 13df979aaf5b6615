package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.Utilities;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

/**
 * Adapter for myTarget. Each loadAd call requests exactly one ad; the requested count is ignored.
 */
public final class MyTargetNativeAdProvider extends NativeAdProvider
        implements com.my.target.nativeads.NativeAd.NativeAdListener {

    private String slotId;
    private com.my.target.nativeads.NativeAd nativeAd;
    private NativeAd welviToNativeAd;


    static boolean isProviderInstalled() {
        try {
            Class.forName("com.my.target.nativeads.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected MyTargetNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                       NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        this.slotId = provider.getAppId();
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        // Consent is pushed only when GDPR applies. Any value other than CONSENT is passed as no
        // consent.
        if (aContext.isGDPRApplicable()) {
            MyTargetPrivacy.setUserConsent(aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
        }
    }

    @Override
    public void loadAd(int count) {
        // The slot id comes from the app id. It must be a decimal integer, or parseInt below
        // throws.
        if (slotId == null || slotId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("MyTarget native load fail. SLOT_ID is empty", this);
            return;
        }
        // Only one request can be in flight. nativeAd stays set until onLoad or onNoAd clears it.
        if (nativeAd != null) {
            onAdLoadListener.onLoadAdFailed("MyTarget is already instantiated", this);
            return;
        }
        nativeAd = new com.my.target.nativeads.NativeAd(Integer.parseInt(slotId), context);
        CustomParams customParams = nativeAd.getCustomParams();

        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        String gender = aContext.getTargetingParam("gender");

        // An age that is not an integer string leaves age unset, as gender values other than "male"
        // and "female" leave gender unset.
        if (age != null && Utilities.tryParseInt(age)) {
            customParams.setAge(Integer.parseInt(age));
        }
        // gender codes: 1 - male, 2 - female
        if (gender != null && gender.equals("male")) {
            customParams.setGender(1);
        } else if (gender != null && gender.equals("female")) {
            customParams.setGender(2);
        }
        nativeAd.setListener(this);
        nativeAd.load();
    }

    // NativeAdListener Implementation
    @Override
    public void onLoad(com.my.target.nativeads.NativeAd nativeAd) {
        welviToNativeAd = new MyTargetNativeAd(context, nativeAd);
        adLoadSuccess(getAds(welviToNativeAd));
        // The reference is cleared so a new loadAd can start. The loaded ad keeps its own SDK
        // reference inside MyTargetNativeAd, and its listener, so its clicks still arrive.
        this.nativeAd = null;
    }

    @Override
    public void onNoAd(String reason, com.my.target.nativeads.NativeAd nativeAd) {
        String errorString = "MyTarget: " + reason;
        onAdLoadListener.onLoadAdFailed(errorString, this);
        // Clearing the reference allows the next loadAd to retry.
        this.nativeAd = null;
    }

    @Override
    public void onShow(com.my.target.nativeads.NativeAd nativeAd) {
        // The native ad has been displayed on the screen
    }

    @Override
    public void onVideoPlay(com.my.target.nativeads.NativeAd nativeAd) {
        // The native ad has started to play video
    }

    @Override
    public void onVideoPause(com.my.target.nativeads.NativeAd nativeAd) {
        // The native ad has paused video play
    }

    @Override
    public void onVideoComplete(com.my.target.nativeads.NativeAd nativeAd) {
        // The native ad has finished playing the video to the end
    }

    @Override
    public void onClick(com.my.target.nativeads.NativeAd nativeAd) {
        // welviToNativeAd is null until the first successful load. The wrapper has no click URL, so
        // this only logs and then notifies the click listener.
        if (welviToNativeAd != null) {
            welviToNativeAd.displayAndHandleClick(context);
        }
    }


}
