/*
 * Loads native ads from the InMobi SDK for the native ads manager. The constructor needs an
 * Activity; otherwise it reports a load failure and returns, leaving placementId null. With an
 * Activity, it turns on debug logging when enabled and initializes the SDK with the app id, adding
 * a consent object when GDPR applies. It then takes the placement id from the provider's app key.
 * loadAd builds one InMobiNative per request. The shared listener wraps a success in an
 * InMobiNativeAd for adLoadSuccess or turns a failure into a message, and both paths clear
 * nativeAd so the next request can start.
 */
package co.welvito.nativeads;

import android.app.Activity;
import android.content.Context;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.init.WelviTo;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>An {@link NativeAdProvider} that loads ad from InMobi SDK.</p>
 */
public final class InMobiNativeAdProvider extends NativeAdProvider {

	// The InMobi native ad object.
	private InMobiNative nativeAd;
	
	// PLACEMENT_ID required for requesting an InMobi Ad
	private String placementId;

	/**
	 * Checks for the SDK by loading its native ad class by name, returning false instead of
	 * throwing when the class is missing.
	 */
	static boolean isProviderInstalled() {
		try {
			Class.forName("com.inmobi.ads.InMobiNative");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	int getMinAndroidApiVer() {
		return 15;
	}

	protected InMobiNativeAdProvider(final Context context, final Integer providerId, final AdProviderDTO provider,
									 final NativeAdsManager nativeAdsManager, final OnAdLoadListener onAdLoadListener) {
		super(context, providerId, provider, nativeAdsManager, onAdLoadListener);

		// loadAd casts the context to Activity. Returning early here leaves placementId null, so
		// every later loadAd fails with the empty placement message.
		if(!(context instanceof Activity)) {
			onAdLoadListener.onLoadAdFailed("InMobi native load fail. Need Activity", this);
			return;
		}

		if (WelviTo.isLoggingEnabled()) {
			InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		}

		MediationContext aContext = nativeAdsManager.getMediationContext();
		if(aContext.isGDPRApplicable()) {
			JSONObject consentObject = new JSONObject();
			try {
				// The consent flag is true only for CONSENT. Any other value sends false, while
				// gdpr is still marked "1".
				consentObject.put("gdpr_consent_available", aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
				consentObject.put("gdpr", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			InMobiSdk.init(context, provider.getAppId(), consentObject);
		} else {
			InMobiSdk.init(context, provider.getAppId());
		}

		placementId = provider.getAppKey();
	}
	
	/**
	 * <p>Request InMobi {@link InMobiNative} for native ad load.</p>
	 *
	 */
	@Override
	public void loadAd(final int numAdsToLoad) {

		if (placementId == null || placementId.length() == 0) {
			onAdLoadListener.onLoadAdFailed("InMobi native load fail. PLACEMENT_ID is empty", this);
			return;
		}

		// Only one request may be in flight. nativeAd is set below and cleared by the listener on
		// success or failure, so a second call before either callback is rejected.
		if (nativeAd != null) {
			onAdLoadListener.onLoadAdFailed("InMobi is already instantiated", this);
			return;
		}

		// The app key must be a decimal number; otherwise Long.parseLong throws
		// NumberFormatException before any request is made.
		nativeAd = new InMobiNative((Activity) context, Long.parseLong(placementId), nativeAdEventListener);
		MediationContext aContext = nativeAdsManager.getMediationContext();
		// Keywords come from the mediation context's "keywords" targeting parameter.
		nativeAd.setKeywords(aContext.getTargetingParam("keywords"));
		nativeAd.load();
	}

	private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {
		@Override
		public void onAdLoadSucceeded(InMobiNative inMobiNative) {
			NativeAd ad = new InMobiNativeAd(context, inMobiNative);
			// The SDK object now belongs to the wrapper, so clearing the field afterwards only
			// frees the slot for the next loadAd.
			adLoadSuccess(getAds(ad));
			nativeAd = null;
		}

		@Override
		public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
			String error = "InMobi: " + inMobiAdRequestStatus.getMessage();
			// NO_FILL is reported as plain "No Fill". Other statuses give "InMobi: " followed by
			// the SDK message.
			if(inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
				error = "No Fill";
			}
			onAdLoadListener.onLoadAdFailed(error, InMobiNativeAdProvider.this);
			nativeAd = null;
		}

		@Override
		public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

		}

		@Override
		public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdImpressed(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdClicked(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdStatusChanged(InMobiNative inMobiNative) {

		}

		@Override
		public void onAdReceived(InMobiNative inMobiNative) {

		}

		@Override
		public void onRequestPayloadCreated(byte[] bytes) {

		}

		@Override
		public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {

		}
	};
}
