/*
 * Shows Audience Network banners from the Facebook SDK. init registers test devices with
 * AdSettings and loads. Each loadNextAd replaces the AdView with a new one keyed by the banner
 * config's app key and sized by getAdSize. This object is the listener: loads and clicks go to
 * loadSuccess and click, and an error drops the view before failLoad, so adToView adds nothing.
 * adToView places the current view across the full width of the container.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;

import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */
public class ProviderFacebook extends BannerProviderBase implements AdListener {
	
	private AdView adView;
	
	static boolean isProviderInstalled() {
		try {
			Class.forName("com.facebook.ads.AdView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	ProviderFacebook(AdProviderDTO providerDTO) {
		super(providerDTO);
	}
	
	@Override
	void init(Context context) {
		// The test device entries are registered each time init runs, before its load.
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_3");
		loadNextAd();
	}

	@Override
	void adToView() {
		if (adView == null) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBac.addView(adView, params);
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (adView == null) {
			return;
		}
		switch (action) {
		
		case DESTROY:
			adView.destroy();
			break;
		}
	}
	
	@Override
	public void loadNextAd() {
		AdProviderDTO.BannerSize bs = getBannerForView();
		// Every load builds a new AdView using the placement key from the banner config, and
		// destroys the previous one first.
		if (adView != null) {
			adView.destroy();
		}
		adView = new AdView(mBac.getContext(), bs.getAppKey(), getAdSize());
		adView.setAdListener(this);
		adView.loadAd();		
	}
	
	
	@Override
	public Set<AdSize> getSupportedSizes() {
		Set<AdSize> sizes = new HashSet<AdSize>();
		sizes.add(AdSize.BANNER_300x250);
		sizes.add(AdSize.BANNER_320x50);
		sizes.add(AdSize.BANNER_300x50);
		sizes.add(AdSize.BANNER_728x90);
		return sizes;
	}
	
	/**
	 * Only the height matters to this SDK: both 50-high sizes map to BANNER_HEIGHT_50, 300x250 to
	 * RECTANGLE_HEIGHT_250 and 728x90 to BANNER_HEIGHT_90.
	 */
	private com.facebook.ads.AdSize getAdSize() {
		if (mBac.getSize() == AdSize.BANNER_320x50) {
			return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
		}			
		if (mBac.getSize() == AdSize.BANNER_300x50) {
			return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
		}
		if (mBac.getSize() == AdSize.BANNER_300x250) {
			return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
		}
		if (mBac.getSize() == AdSize.BANNER_728x90) {
			return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
		}		
		// With no configured size, the height is derived from the container in dp. Non-positive
		// values count as unconstrained. Without layout params it is 50 dp, as for 320x50.
		if (mBac.getLayoutParams() == null) {
			return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
		}
		int bacWidth = mBac.getLayoutParams().width;
		int bacHeight = mBac.getLayoutParams().height;
		float density = mBac.getContext().getResources().getDisplayMetrics().density;
		if (bacWidth > 0) bacWidth = (int) (bacWidth/density);
		if (bacHeight > 0) bacHeight = (int) (bacHeight/density);
		
		// With no constraint at all, tablets get the 90 dp banner and other devices the 50 dp one.
		if (bacWidth <= 0 && bacHeight <= 0) {
			if (Utilities.isTablet(mBac.getContext())) {
				return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
			}
			return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
		} else if ((bacWidth < 728 && bacWidth > 0) || (bacHeight < 90 && bacHeight > 0)) {
			return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
		}
		return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Clearing the view first stops adToView from adding a failed banner.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		failLoad(error.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		loadSuccess();
	}

	@Override
	public void onAdClicked(Ad ad) {
		click();
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		
	}
}
