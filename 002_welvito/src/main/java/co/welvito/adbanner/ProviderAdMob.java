/*
 * Shows AdMob banners inside the container held by the base class. init starts the first load, and
 * every loadNextAd throws away the previous AdView. It then builds a new one with the unit id from
 * the banner config and a size chosen by getAdSize, and sends a request carrying birthday, gender
 * and location targeting read from the WelviTo context. The adListener field turns SDK events into
 * the base class's loadSuccess, failLoad and click calls, and adToView adds the current view to
 * the container at the chosen size. updateProviderSDK forwards pause, resume and destroy, and does
 * nothing when no view exists.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */
public final class ProviderAdMob extends BannerProviderBase {
	
	/**
	 * The view of the current request; it is replaced on each load and is null before the first
	 * load or after destroy.
	 */
	private AdView adView;
	
	/**
	 * Reports whether the AdMob SDK is on the classpath by loading its AdView class by name; a
	 * missing class gives false instead of an exception.
	 */
	static boolean isProviderInstalled() {
		try {
			Class.forName("com.google.android.gms.ads.AdView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	ProviderAdMob(AdProviderDTO providerDTO) {
		super(providerDTO);
	}
	
	/**
	 * The context argument is not used; loadNextAd builds the view from the container's own
	 * context.
	 */
	void init(Context context) {
		loadNextAd();
	}

	public Set<AdSize> getSupportedSizes() {
		Set<AdSize> sizes = new HashSet<AdSize>();
		sizes.add(AdSize.BANNER_300x250);
		sizes.add(AdSize.BANNER_320x50);
		sizes.add(AdSize.BANNER_728x90);
		return sizes;
	}
	
	@Override
	public void loadNextAd() {
		// Fetched before the old view is destroyed; its app id serves as the AdMob ad unit id
		// below.
		AdProviderDTO.BannerSize bs = getBannerForView();

		// Drops the previous view so that this provider keeps only one AdView alive at a time.
		destroy();

		adView = new AdView(mBac.getContext());
		adView.setAdUnitId(bs.getAppId());
		adView.setAdSize(getAdSize());
		adView.setAdListener(adListener);

		// AdMob targeting config
		WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
		// Targeting values arrive as strings, and each is applied only if it parses, so a missing
		// or malformed value leaves that part of the request untargeted.
		String bd = aContext.getTargetingParam("birthday");
		String gender = aContext.getTargetingParam("gender");
		String lat = aContext.getTargetingParam("latitude");
		String lon = aContext.getTargetingParam("longitude");

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		Date bdDate = TargetingParam.birthdayToDate(bd);
		if (bdDate != null) {
			adRequestBuilder.setBirthday(bdDate);
		}

		// Only exact lower-case matches count; for example "Female" or "other" sets no gender.
		if (gender != null && gender.equals("female")) {
			adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
		} else if (gender != null && gender.equals("male")) {
			adRequestBuilder.setGender(AdRequest.GENDER_MALE);
		}

		Location location = TargetingParam.getLocation(lat, lon);
		if (location != null) {
			adRequestBuilder.setLocation(location);
		}
		
		AdRequest adRequest = adRequestBuilder.build();	
		
		adView.loadAd(adRequest);
	}
	
	/**
	 * Chooses the Google ad size: derived from the container's layout when no size is configured,
	 * otherwise mapped from the configured size.
	 */
	private com.google.android.gms.ads.AdSize getAdSize() {
		// With no configured size, the container's layout params are converted from px to dp.
		// Non-positive values such as MATCH_PARENT or WRAP_CONTENT count as unconstrained.
		// Example: 640 px wide at density 2.0 gives 320 dp. Without layout params it is BANNER.
		if (mBac.getSize() == AdSize.BANNER_NOT_DEFINED && mBac.getLayoutParams() != null) {
			int bacWidth = mBac.getLayoutParams().width;
			int bacHeight = mBac.getLayoutParams().height;
			float density = mBac.getContext().getResources().getDisplayMetrics().density;
			if (bacWidth > 0) bacWidth = (int) (bacWidth/density);
			if (bacHeight > 0) bacHeight = (int) (bacHeight/density);

			// Pick the largest standard size that fits the container (sizes in dp)
			if (bacWidth <= 0 && bacHeight <= 0) {
				return com.google.android.gms.ads.AdSize.SMART_BANNER;
			}
			else if (!((bacWidth < 160 && bacWidth > 0) || (bacHeight < 600 && bacHeight > 0))) {
				// An unconstrained dimension never rules a size out. A branch passes only if every
				// constrained dimension reaches that size: 160x600, 300x250, 728x90, 320x100, then
				// 468x60. Example: 320x120 dp fails the first three and gets LARGE_BANNER.
				return com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER;
			}
			else if (!((bacWidth < 300 && bacWidth > 0) || (bacHeight < 250 && bacHeight > 0))) {
				return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
			}
			else if (!((bacWidth < 728 && bacWidth > 0) || (bacHeight < 90 && bacHeight > 0))) {
				return com.google.android.gms.ads.AdSize.LEADERBOARD;
			}
			else if (!((bacWidth < 320 && bacWidth > 0) || (bacHeight < 100 && bacHeight > 0))) {
				return com.google.android.gms.ads.AdSize.LARGE_BANNER;
			}
			else if (!((bacWidth < 468 && bacWidth > 0) || (bacHeight < 60 && bacHeight > 0))) {
				return com.google.android.gms.ads.AdSize.FULL_BANNER;
			}
			return com.google.android.gms.ads.AdSize.BANNER;
		} 
		// Configured sizes map one to one, and any size not handled here falls back to BANNER.
		AdSize adSize = mBac.getSize();
		if (adSize == AdSize.BANNER_320x50) {
			return com.google.android.gms.ads.AdSize.BANNER;
		} 
		if (adSize == AdSize.BANNER_300x250) {
			return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
		}
		if (adSize == AdSize.BANNER_728x90) {
			return com.google.android.gms.ads.AdSize.LEADERBOARD;
		}
		return com.google.android.gms.ads.AdSize.BANNER;		
	}

	/**
	 * Lifecycle events go straight to the current AdView; with no view there is nothing to pause,
	 * resume or destroy.
	 */
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (adView == null) {
			return;
		}
		switch (action) {
		case PAUSE:
			adView.pause();
			break;
		case RESUME:
			adView.resume();
			break;
		case DESTROY:
			destroy();
			break;
		}
	}

	private void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	void adToView() {
		if (adView == null) {
			return;
		}
		LinearLayout.LayoutParams params;
		// A smart banner sizes itself, so it wraps its content; fixed sizes are converted from dp
		// to px, e.g. MEDIUM_RECTANGLE at density 2.0 becomes 600x500 px.
		if (adView.getAdSize().equals(com.google.android.gms.ads.AdSize.SMART_BANNER)) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {						
			float density = mBac.getContext().getResources().getDisplayMetrics().density;
			params = new LinearLayout.LayoutParams((int) (adView.getAdSize().getWidth()*density), (int) (adView.getAdSize().getHeight()*density));
		}
		mBac.addView(adView, params);
	}

	/**
	 * Shared by every AdView this provider creates; it maps SDK callbacks onto the base class's
	 * reporting methods.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			loadSuccess();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}

		// A click is counted when the ad sends the user out of the app, not when the ad opens.
		@Override
		public void onAdLeftApplication() {
			click();
		}

		// The numeric error code is passed on as its decimal string, for example 3 becomes "3".
		@Override
		public void onAdFailedToLoad(int errorCode) {
			failLoad(String.valueOf(errorCode));
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}
	};
}
