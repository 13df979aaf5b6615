/*
 * Loads MoPub native ads, sending gender, age and location targeting with each request. loadAd
 * checks the ad unit id and that no request is outstanding. If the MoPub SDK is not yet
 * initialized, it adds this provider to the shared initialization listener from ProviderMoPub and
 * starts initialization; otherwise it calls onInitializationFinished directly.
 * onInitializationFinished builds a fresh FrameLayout that holds a MoPub MediaLayout, registers a
 * video renderer that renders into that frame and a static renderer, and then sends the request.
 * onNativeLoad passes the same frame to the wrapping MoPubNativeAd. Both onNativeLoad and
 * onNativeFail destroy the request and clear it.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;
import co.welvito.interstitialads.ProviderMoPub;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

/**
 * NativeAdProvider of MoPub Network.
 */

public class MoPubNativeAdProvider extends NativeAdProvider
        implements MoPubNative.MoPubNativeNetworkListener, SdkInitializationListener {

    /**
     * The outstanding request. It is non-null from onInitializationFinished until onNativeLoad or
     * onNativeFail.
     */
    private MoPubNative moPubNative;

    /**
     * Taken from the provider's app key, the same value that is used to build the SDK
     * configuration.
     */
    private String mAdUnitId;

    /**
     * Sits inside frameLayout. The video binder finds it by its id.
     */
    private com.mopub.nativeads.MediaLayout mediaLayout;
    /**
     * Rebuilt for each request. It is returned as the video ad view and handed to the wrapped ad,
     * which places it in the NativeAdView media layout when the ad is a video.
     */
    private FrameLayout frameLayout;

    /**
     * Uses reflection to check whether the MoPub native class is present, and returns false
     * instead of throwing when it is missing.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Create MoPubNativeAdProvider instance.
     * @param context
     * @param providerId
     * @param provider
     * @param nativeAdsManager
     * @param listener
     */
    public MoPubNativeAdProvider(Context context, Integer providerId, AdProviderDTO provider,
                                 NativeAdsManager nativeAdsManager, OnAdLoadListener listener) {
        super(context, providerId, provider, nativeAdsManager, listener);
        mAdUnitId = provider.getAppKey();
    }

    /**
     * WelviTo call this function to load native ad.
     */
    public void loadAd(int count) {
        // A missing or empty ad unit id fails at once, with no SDK call.
        if (mAdUnitId == null || mAdUnitId.length() == 0) {
            onAdLoadListener.onLoadAdFailed(
                    "MoPub native load fail. AdUnitId is empty", this);
            return;
        }

        // Refuses a second load while a request exists.
        if (moPubNative != null) {
            onAdLoadListener.onLoadAdFailed(
                    "MoPub is already instantiated", this);
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(provider.getAppKey()).build();
            // This provider is registered with the shared listener from ProviderMoPub, and that
            // listener is the one passed to MoPub.initializeSdk.
            ProviderMoPub.SingleSdkInitializationListener listener = ProviderMoPub.SingleSdkInitializationListener.getInstance();
            listener.addListener(this);
            MoPub.initializeSdk(context, sdkConfiguration, listener);
        } else {
            // When the SDK is already initialized, the request is built and sent at once on the
            // calling thread.
            onInitializationFinished();
        }
    }

    @Override
    public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
        // The wrapper receives the frame built for this request, so it can attach that frame if
        // the ad is a video.
        NativeAd ad = new MoPubNativeAd(context, nativeAd);
        ((MoPubNativeAd) ad).setMediaLayout(frameLayout);
        adLoadSuccess(getAds(ad));
        // Destroying and clearing the request lets the next loadAd pass the in-flight check.
        moPubNative.destroy();
        moPubNative = null;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        String error = "MoPub: " + errorCode.toString();
        // A network no-fill is reported as "No Fill". Any other code becomes, for example, "MoPub:
        // " followed by the code's name.
        if (errorCode == NativeErrorCode.NETWORK_NO_FILL) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error, this);
        moPubNative.destroy();
        moPubNative = null;
    }


    @Override
    public void onInitializationFinished() {
        // New layouts are made for each request, so an ad delivered earlier keeps its own frame.
        frameLayout = new FrameLayout(context);
        mediaLayout = new com.mopub.nativeads.MediaLayout(context);
        // The video binder uses this id to find the media layout inside frameLayout.
        mediaLayout.setId(65537);
        frameLayout.addView(mediaLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        moPubNative = new MoPubNative(context, mAdUnitId, this);

        // Static ads are not bound to any views
        final ViewBinder viewBinder = new ViewBinder.Builder(0).build();

        // Video ads are bound to the media layout only
        final MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(0)
                .mediaLayoutId(mediaLayout.getId())
                .build();
        // This custom renderer hands out frameLayout as the ad view instead of inflating one.
        final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(mediaViewBinder, frameLayout);
        moPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);


        final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

        // Targeting values come from the shared context. Any of them may be null.
        WelviToContext aContext = nativeAdsManager.getWelviToContext();
        String age = aContext.getTargetingParam("age");
        String gender = aContext.getTargetingParam("gender");
        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        // Builds the keywords. For example, gender "female" with age "30" gives "gender:f,age:30".
        // Age "30" alone gives "age:30". An unknown gender with no age gives an empty string.
        String kw = "";
        if (gender != null && gender.equals("female")) {
            kw += "gender:f";
        } else if (gender != null && gender.equals("male")) {
            kw += "gender:m";
        }
        if (age != null) {
            if (kw.length() > 0) {
                kw += ",";
            }
            kw += "age:" + age;
        }

        // Converts the latitude and longitude strings into a Location for the request.
        Location location = TargetingParam.getLocation(lat, lon);

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);

        final RequestParameters requestParameters = new RequestParameters.Builder()
                .keywords(kw)
                .location(location)
                .desiredAssets(desiredAssets)
                .build();

        moPubNative.makeRequest(requestParameters);

    }

    /**
     * A video renderer whose ad view is the supplied frame, so video content is drawn into the
     * frame that MoPubNativeAd attaches.
     */
    class MoPubVideoNativeAdRenderer extends com.mopub.nativeads.MoPubVideoNativeAdRenderer {
        private FrameLayout frameLayout;
        public MoPubVideoNativeAdRenderer(@NonNull MediaViewBinder mediaViewBinder, @NonNull FrameLayout frameLayout) {
            super(mediaViewBinder);
            this.frameLayout = frameLayout;
        }

        @NonNull
        @Override
        public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            // Ignores the parent and returns the same frame instance on every call.
            return frameLayout;
        }
    }
}
