/*
 * Shows AppLovin banners in a single AppLovinAdView that this object also listens to. The first
 * init initializes the SDK and builds the view with a size mapped from the container's configured
 * size, then loads. Later loads ask the same view for its next ad. Received ads, failures and
 * clicks go to the base class's loadSuccess, failLoad and click. DESTROY frees and nulls the view,
 * after which loads do nothing until init builds a new one.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */
public class ProviderApplovin extends BannerProviderBase implements AppLovinAdLoadListener, AppLovinAdClickListener {
	
	private AppLovinAdView adView;
	
	static boolean isProviderInstalled() {
		try {
			Class.forName("com.applovin.adview.AppLovinAdView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	ProviderApplovin(AdProviderDTO providerDTO) {
		super(providerDTO);
	}
	
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (adView == null) {
			return;
		}
		switch (action) {
		case RESUME:
			adView.resume();
			break;
		case PAUSE:
			adView.pause();
			break;
		case DESTROY:
			adView.destroy();
			adView = null;
			break;
		}
	}
	
	@Override
	public void loadNextAd() {
		if (adView != null) {
			adView.loadNextAd();
		}
	}

	@Override
	public Set<AdSize> getSupportedSizes() {
		Set<AdSize> sizes = new HashSet<AdSize>();
		sizes.add(AdSize.BANNER_300x250);
		sizes.add(AdSize.BANNER_320x50);
		sizes.add(AdSize.BANNER_728x90);
		return sizes;
	}
	
	/**
	 * 728x90 maps to LEADER and 300x250 to MREC; 320x50, an undefined size or any other size falls
	 * to BANNER.
	 */
	AppLovinAdSize getAdSize() {
		switch (mBac.getSize()) {
		case BANNER_728x90:
			return AppLovinAdSize.LEADER;
		case BANNER_300x250:
			return AppLovinAdSize.MREC;
		default:
			return AppLovinAdSize.BANNER;
		}
	}

	@Override
	void init(Context context) {
	
		// The view is built only once; a repeated init reuses it and only loads again.
		if (adView == null) {
			AppLovinSdk.initializeSdk(context);
			AppLovinSdk sdk = AppLovinSdk.getInstance(context);
			getBannerForView();
			adView = new AppLovinAdView(sdk, getAdSize(), context);
			adView.setAdLoadListener(this);
			adView.setAdClickListener(this);
		}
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
	public void adClicked(AppLovinAd appLovinAd) {
		click();
	}

	@Override
	public void adReceived(AppLovinAd appLovinAd) {
		loadSuccess();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// The numeric code becomes its decimal string, for example -1 gives "-1".
		failLoad(errorCode+"");
	}


}
