/*
 * Requests one native ad from the Smaato SDK and hands it back through the NativeAdProvider
 * callbacks. loadAd checks the publisher and space IDs, copies targeting values from the manager's
 * WelviToContext into the SDK request, and starts an asynchronous load with this object as
 * listener. onAdResponse wraps the result in SmaatoNativeAd and passes it to adLoadSuccess, while
 * onError reports a message to the load listener. Both callbacks clear the nativeAd field once the
 * request is finished.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.Utilities;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.internal.requests.settings.UserSettings;

public final class SmaatoNativeAdProvider extends NativeAdProvider implements com.smaato.soma.nativead.NativeAd.NativeAdListener {

    /**
     * Looks the SDK class up by name, so the provider can be skipped when the Smaato library is
     * not on the classpath instead of failing on a missing class.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.nativead.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Read from the DTO's appId and parsed with Long.parseLong in loadAd, so a value that is not a
     * decimal long throws NumberFormatException there.
     */
    private String       publisherId;
    /**
     * Read from the DTO's appKey and parsed the same way as publisherId.
     */
    private String       spaceId;
    /**
     * The SDK request in flight, set in loadAd and reset to null by either callback.
     */
    private com.smaato.soma.nativead.NativeAd nativeAd;

    protected SmaatoNativeAdProvider(Context context, Integer providerId, AdProviderDTO adProviderDTO, NativeAdsManager adManager, OnAdLoadListener adListener) {
        super(context, providerId, adProviderDTO, adManager, adListener);
        this.publisherId = adProviderDTO.getAppId();
        this.spaceId     = adProviderDTO.getAppKey();
    }

    @Override
    public void loadAd(int adsCount) {
        // Missing or empty IDs fail through the listener before any SDK object is created.
        if (publisherId == null || publisherId.length() == 0
                || spaceId == null || spaceId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Smaato native load fail. PUBLISHER_ID or SPACE_ID is empty", this);
            return;
        }

        this.nativeAd = new com.smaato.soma.nativead.NativeAd(context);
        nativeAd.getAdSettings().setPublisherId(Long.parseLong(publisherId));
        nativeAd.getAdSettings().setAdspaceId(Long.parseLong(spaceId));

        // parse user params
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age       = aContext.getTargetingParam("age");
        String interests = aContext.getTargetingParam("interests");
        String kw        = aContext.getTargetingParam("keywords");
        String gender    = aContext.getTargetingParam("gender");
        String lat       = aContext.getTargetingParam("latitude");
        String lon       = aContext.getTargetingParam("longitude");

        // An age that is not an integer string such as "25" is left unset. Latitude and longitude
        // must parse as doubles.
        if (age != null && Utilities.tryParseInt(age)) {
            nativeAd.getUserSettings().setAge(Integer.parseInt(age));
        }
        if (lat != null) {
            nativeAd.getUserSettings().setLatitude(Double.parseDouble(lat));
        }
        if (lon != null) {
            nativeAd.getUserSettings().setLongitude(Double.parseDouble(lon));
        }
        // support only male & female by gender
        if (gender != null && gender.equals("male")) {
            nativeAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
        }
        else if (gender != null && gender.equals("female")) {
            nativeAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
        }
        // Interests go to the search query and keywords to the keyword list, both passed through
        // as raw strings.
        if (interests != null) {
            nativeAd.getUserSettings().setSearchQuery(interests);
        }
        if (kw != null) {
            nativeAd.getUserSettings().setKeywordList(kw);
        }

        nativeAd.asyncLoadPlainNativeAd(true, true, true,
                                        true, this);
    }

    // Smaato callbacks

    @Override
    public void onAdResponse(BannerNativeAd bannerNativeAd) {
        // This local is the wrapper type and shadows the field of the same name that holds the SDK
        // request.
        NativeAd nativeAd = new SmaatoNativeAd(context, bannerNativeAd);
        adLoadSuccess(getAds(nativeAd));
        this.nativeAd = null;
    }

    @Override
    public void onError(ErrorCode errorCode, String errorMessage) {
        String error = "Smaato: " + errorMessage;
        // NO_AD_AVAILABLE becomes the plain string "No Fill", the same text the Yandex provider
        // reports for an empty response. Other errors keep the SDK message with a "Smaato: "
        // prefix.
        if (errorCode == ErrorCode.NO_AD_AVAILABLE) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error, this);
        this.nativeAd = null;
    }

    @Override
    public boolean isRTB() {
        return true;
    }

}
