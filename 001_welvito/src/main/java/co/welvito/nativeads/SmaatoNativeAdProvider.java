/*
 * Loads one native ad per request from Smaato. loadAd checks the publisher and ad-space IDs,
 * builds a new SDK ad object, copies any targeting parameters from the WelviTo context into its
 * user settings, and starts an async load with this class as listener. onAdResponse wraps the
 * result in SmaatoNativeAd and reports success, while onError reports failure. Both callbacks
 * clear the SDK object reference. The provider reports itself as RTB.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.Utilities;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.internal.requests.settings.UserSettings;

public final class SmaatoNativeAdProvider extends NativeAdProvider
        implements com.smaato.soma.nativead.NativeAd.NativeAdListener {

    private com.smaato.soma.nativead.NativeAd nativeAd;
    private String publisherId;
    private String spaceId;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.nativead.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    protected SmaatoNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                     NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, providerId, provider, nativeAdsManager, onAdLoadListener);
        // The app ID field carries the publisher ID and the app key field the ad-space ID; both
        // are checked only when loadAd runs.
        publisherId = provider.getAppId();
        spaceId = provider.getAppKey();
    }

    @Override
    public void loadAd(int adsCount) {
        if (publisherId == null || publisherId.length() == 0 || spaceId == null || spaceId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("Smaato native load fail. PUBLISHER_ID or SPACE_ID is empty", this);
            return;
        }

        nativeAd = new com.smaato.soma.nativead.NativeAd(context);
        // Both IDs must be decimal strings, because Long.parseLong throws NumberFormatException
        // before any load starts.
        nativeAd.getAdSettings().setPublisherId(Long.parseLong(publisherId));
        nativeAd.getAdSettings().setAdspaceId(Long.parseLong(spaceId));

        WelviToContext aContext = nativeAdsManager.getWelviToContext();


        String age = aContext.getTargetingParam("age");
        String interests = aContext.getTargetingParam("interests");
        String keywords = aContext.getTargetingParam("keywords");
        String gender = aContext.getTargetingParam("gender");
        String latitude = aContext.getTargetingParam("latitude");
        String longitude = aContext.getTargetingParam("longitude");

        // An age that is not an integer string is left unset. Latitude and longitude must parse,
        // or the load throws before it starts; they are set independently.
        if (age != null && Utilities.tryParseInt(age)) {
            nativeAd.getUserSettings().setAge(Integer.parseInt(age));
        }
        if (latitude != null) {
            nativeAd.getUserSettings().setLatitude(Double.parseDouble(latitude));
        }
        if (longitude != null) {
            nativeAd.getUserSettings().setLongitude(Double.parseDouble(longitude));
        }
        // Matching is case-sensitive, so "Male" leaves the gender unset.
        if (gender != null && gender.equals("male")) {
            nativeAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
        } else if (gender != null && gender.equals("female")) {
            nativeAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
        }
        if (interests != null) {
            nativeAd.getUserSettings().setSearchQuery(interests);
        }
        if (keywords != null) {
            nativeAd.getUserSettings().setKeywordList(keywords);
        }
        // The adsCount argument is not used, and the result arrives through onAdResponse or
        // onError.
        nativeAd.asyncLoadPlainNativeAd(true, true, true, true, this);
    }

    @Override
    public void onAdResponse(BannerNativeAd bannerNativeAd) {
        NativeAd ad = new SmaatoNativeAd(context, bannerNativeAd);
        adLoadSuccess(getAds(ad));
        // Clearing the SDK object does not affect the delivered ad, which holds its own
        // BannerNativeAd.
        this.nativeAd = null;
    }

    @Override
    public void onError(ErrorCode errorCode, String errorMessage) {
        String errorString = "Smaato: " + errorMessage;
        // Other codes keep the SDK message, so "timeout" becomes "Smaato: timeout"; no fill
        // replaces the message entirely.
        if (errorCode == ErrorCode.NO_AD_AVAILABLE) {
            errorString = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(errorString, this);
        this.nativeAd = null;
    }

    @Override
    public boolean isRTB() {
        // Overrides the base default of false.
        return true;
    }

}
