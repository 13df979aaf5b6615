/*
 * Serves Vungle banners and medium rectangles in the mediation banner container. init either
 * starts the SDK, whose onSuccess callback triggers the first load, or loads at once if the SDK is
 * already running. loadNextAd takes the native-ad path for 300x250 and the banner path for other
 * sizes. When onAdLoad fires, the matching handler replaces the previous ad, puts a new view into
 * adView and reports success or no fill. adToView wraps that view in a centered layout sized from
 * the banner size, and lifecycle actions reach both the native ad and the banner view.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class ProviderVungle extends BannerProviderBase implements InitCallback, PlayAdCallback, LoadAdCallback {
	/**
	 * The native medium-rectangle ad. It is cleared when the ad ends and finished before a new one
	 * is fetched.
	 */
	private VungleNativeAd vungleNativeAd;
	/**
	 * The view placed by adToView: either the rendered native ad or a VungleBanner.
	 */
	private View adView;

	static boolean isProviderInstalled() {
		try {
			Class.forName("com.vungle.warren.VungleNativeAd");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	ProviderVungle(AdProviderDTO providerDTO) {
		super(providerDTO);
	}

	void init(Context context) {
		// Consent is pushed only before the first init. When the SDK is already running, loading
		// starts at once.
		if (!Vungle.isInitialized()) {

			/*****************GDPR****************/
			MediationContext aContext = mBac.manager.getBannerAdsManager().getMediationContext();
			if (aContext.isGDPRApplicable()) {
				// Consent counts only when it is exactly CONSENT; any other value opts out.
				Vungle.Consent consent = (aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT) ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
				Vungle.updateConsentStatus(consent, "");
			}

			// Completion comes back through onSuccess or onError(VungleException) below.
			Vungle.init(getProviderDTO().getAppId(), context.getApplicationContext(), this);
		} else {
			loadNextAd();
		}
	}

	@Override
	void adToView() {
		if (adView == null)
			return;

		// Width and height are in dp and are converted to pixels by truncation. For example,
		// 320x50 at density 2.75 gives 880x137.
		float density = mBac.getContext().getResources().getDisplayMetrics().density;

		int height = mBac.getSize().getHeight();
		int width = mBac.getSize().getWidth();

		LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams((int) (width * density), // need to pass in actual pixels
		        (int) (height * density)); // need to pass in actual pixels
		bannerLayoutParams.gravity = Gravity.CENTER;

		// Each call wraps adView in a new RelativeLayout, which is centered in the container.
		RelativeLayout rl = new RelativeLayout(mBac.getContext());
		rl.addView(adView);
		mBac.addView(rl, bannerLayoutParams);
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		// Both handlers are called, and each returns early when its own kind of ad is absent.
		updateMrecState(action, activity);
		updateAdViewState(action, activity);

	}

	private void updateAdViewState(ProviderUpdateAction action, Activity activity) {
		// Only banner-path views are finished and destroyed here. A rendered native view is
		// handled through vungleNativeAd.
		if (adView == null || !(adView instanceof VungleBanner))
			return;

		switch (action) {
		case DESTROY:
			((VungleBanner) adView).finishAd();
			((VungleBanner) adView).destroyAd();
			break;

		}
	}

	private void updateMrecState(ProviderUpdateAction action, Activity activity) {
		if (vungleNativeAd == null)
			return;

		switch (action) {
		case DESTROY:
			vungleNativeAd.finishDisplayingAd();
			break;

		// Resume and pause toggle the native ad's visibility. They have no effect on the banner
		// path.
		case RESUME:
			vungleNativeAd.setAdVisibility(true);
			break;

		case PAUSE:
			vungleNativeAd.setAdVisibility(false);
			break;
		}
	}

	private boolean isMrec() {
		// Only 300x250 takes the native-ad path; every other size uses Banners.
		return mBac.getSize() == AdSize.BANNER_300x250;
	}

	@Override
	public void loadNextAd() {
		AdProviderDTO.BannerSize bs = getBannerForView();

		// Both paths use this class as the load callback, so a completed load lands in onAdLoad.
		if (isMrec())
			Vungle.loadAd(bs.getAppKey(), this);
		else
			Banners.loadBanner(bs.getAppKey(), getVungleAdSize(mBac.getSize()), this);

	}

	private AdConfig.AdSize getVungleAdSize(AdSize size) {
		switch (size) {
			case BANNER_300x250:
				return AdConfig.AdSize.VUNGLE_MREC;
			case BANNER_300x50:
				return AdConfig.AdSize.BANNER_SHORT;
			case BANNER_728x90:
				return AdConfig.AdSize.BANNER_LEADERBOARD;
			// 320x50 and any unlisted size map to the standard banner.
			default:
				return AdConfig.AdSize.BANNER;
		}
	}

	@Override
	public Set<AdSize> getSupportedSizes() {
		Set<AdSize> supportedSizes = new HashSet<AdSize>();
		supportedSizes.add(AdSize.BANNER_300x250);
		supportedSizes.add(AdSize.BANNER_300x50);
		supportedSizes.add(AdSize.BANNER_320x50);
		supportedSizes.add(AdSize.BANNER_728x90);

		return supportedSizes;
	}

	/**
	 * Drops the native ad reference without finishing it; called when an ad ends.
	 */
	private void destroy() {
		vungleNativeAd = null;
	}

	private void onLoadMrec() {

        /***********************************************************************
         * Call the getNativeAd method to retrieve a vungleNativeAd object Use
         * this reference to manage the ad that was loaded. If no ad was loaded
         * null will be returned.
         ************************************************************************/
		AdProviderDTO.BannerSize bs = getBannerForView();

		AdConfig adConfig = new AdConfig();
		adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
		adConfig.setMuted(true);

		// Any earlier native ad is finished before a new one is requested.
		if (vungleNativeAd != null) {
			vungleNativeAd.finishDisplayingAd();
			vungleNativeAd = null;
		}

		// This returns null when nothing was loaded, which is reported as no fill.
		vungleNativeAd = Vungle.getNativeAd(bs.getAppKey(), adConfig, this);

		if (vungleNativeAd != null) {

			// render the native ad into a view that adToView can place
			adView = vungleNativeAd.renderNativeView();
			loadSuccess();

		} else {
			failLoad("NO FILL");
		}
	}

	private void onLoadBanner() {
		// The previous banner is finished, destroyed and dropped before a new one is taken.
		if (adView != null && adView instanceof VungleBanner) {
			((VungleBanner) adView).finishAd();
			((VungleBanner) adView).destroyAd();
			adView = null;
		}

		AdProviderDTO.BannerSize bs = getBannerForView();

		String placement = bs.getAppKey();
		AdConfig.AdSize adSize = getVungleAdSize(mBac.getSize());

		// canPlayAd guards getBanner, and a false result is reported as no fill.
		if (Banners.canPlayAd(placement, adSize)) {
			adView = Banners.getBanner(placement, adSize, this);
			loadSuccess();
		} else
			failLoad("NO FILL");
	}

	@Override
	public void onAdStart(String placementId) {
	}

	@Override
	public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
		// Both onAdEnd variants drop the native ad reference.
		destroy();
	}

	@Override
	public void onAdEnd(String placementId) {
		destroy();
	}

	@Override
	public void onAdClick(String placementId) {
		click();
	}

	@Override
	public void onAdRewarded(String placementId) {
	}

	@Override
	public void onAdLeftApplication(String placementId) {

	}

	@Override
	public void onAdLoad(String placementId) {

		// The size at callback time chooses the handler, the same test loadNextAd used to choose
		// the load path.
		if (isMrec()) 
			onLoadMrec();
		else
			onLoadBanner();

	}

	@Override
	public void onError(String placementId, VungleException exception) {
		// Errors delivered for a placement through this overload are reported as a failed load.
		failLoad(exception.getLocalizedMessage());
	}

	@Override
	public void onAdViewed(String placementId) {

	}

	@Override
	public void onSuccess() {
		// SDK init has finished, so the first ad load starts here.
		loadNextAd();
	}

	@Override
	public void onError(VungleException exception) {
		// An init failure is reported as a failed load, with the exception message.
		failLoad(exception.getMessage());
	}

	@Override
	public void onAutoCacheAdAvailable(String placementId) {
	}


	final private String TEST_APP_ID = "YOUR_VUNGLE_TEST_APP_ID";
	final private String TEST_MREC_PLACEMENT_ID = "MREC-2191415";
	final private String TEST_BANNER_PLACEMENT_ID = "BANNER-5454585";
}
