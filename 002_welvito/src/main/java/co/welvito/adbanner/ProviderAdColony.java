/*
 * Runs AdColony banners inside the mediation banner container. init gathers the zone ids
 * configured for AdColony across the video, interstitial, reward and banner formats. It configures
 * the SDK once with all of them, adding GDPR options when they apply, and then requests a banner
 * view. The shared listener stores the filled view and reports success, no fill or clicks to the
 * base class. adToView then places the stored view, and a DESTROY action releases it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.ads.mediation.MediationContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProviderAdColony extends BannerProviderBase
{
	/**
	 * Holds the last filled banner view. The listener sets it, adToView reads it, and DESTROY
	 * clears it.
	 */
	private AdColonyAdView adColonyAdView;

	/**
	 * Reports whether the AdColony SDK is on the classpath by looking up its banner view class.
	 */
	static boolean isProviderInstalled()
	{
		try {
			Class.forName("com.adcolony.sdk.AdColonyAdView");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	ProviderAdColony(AdProviderDTO providerDTO)
	{
		super(providerDTO);
	}

	void init(Context context)
	{
		// The provider map is keyed by ad format ("video", "interstitial", "reward", "banner"),
		// and each entry holds the AdColony configuration for that format.
		MediationContext aContext = mBac.manager.getBannerAdsManager().getMediationContext();           
		Map<String, AdProviderDTO> provider = aContext.getProvider(getProviderDTO().getProviderName());

		//check if other formats used of AdColony
		List<String> zones = new ArrayList<String>();
		// Video, interstitial and reward each add their app key and then every value of their zone
		// map. Banner adds only its app key. Duplicates are kept as given, and all ids go to the
		// single configure call below.
		AdProviderDTO pDTO = provider.get("video");
		if(pDTO != null)
		{
			zones.add(pDTO.getAppKey());

			//check for multiple zones 
			Set<Map.Entry<String, String>> zoneSet = pDTO.getZones().entrySet();
			Iterator it = zoneSet.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				zones.add(entry.getValue());
			}
		}

		pDTO = provider.get("interstitial");
		if(pDTO != null)
		{
			zones.add(pDTO.getAppKey());
			Set<Map.Entry<String, String>> zoneSet = pDTO.getZones().entrySet();
			Iterator it = zoneSet.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				zones.add(entry.getValue());
			}
		}

		pDTO = provider.get("reward");
		if(pDTO != null)
		{
			zones.add(pDTO.getAppKey());
			Set<Map.Entry<String, String>> zoneSet = pDTO.getZones().entrySet();
			Iterator it = zoneSet.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				zones.add(entry.getValue());
			}
		}

		pDTO = provider.get("banner");

		if(pDTO != null)
			zones.add(pDTO.getAppKey());

		/*************** GDPR *****************/
		if(aContext.isGDPRApplicable())
		{
			AdColonyAppOptions appOptions = new AdColonyAppOptions();
			// Consent counts only when it is exactly CONSENT; any other value is treated as no
			// consent.
			boolean consent = (aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT)? true : false;
			// GDPR is required whenever it applies; the user's choice goes in the consent string.
			appOptions.setGDPRConsentString(consent ? "1" : "0");
			appOptions.setGDPRRequired(true);

			// The context must be an Activity, or the cast throws ClassCastException.
			AdColony.configure((Activity) context, appOptions, getProviderDTO().getAppId(), zones.toArray(new String[0]));
		}
		else
		{
			AdColony.configure((Activity) context, getProviderDTO().getAppId(), zones.toArray(new String[0]));
		}
		// The first request is made right after configure, and its result arrives through
		// listener.
		loadNextAd();
	}

	private AdColonyAdSize getAdSize()
	{
		// Any size other than the three supported ones falls back to the standard banner size.
		AdSize aSize = mBac.getSize();
		if(aSize == AdSize.BANNER_320x50)
			return AdColonyAdSize.BANNER;
		else if(aSize == AdSize.BANNER_300x250)
			return AdColonyAdSize.MEDIUM_RECTANGLE;
		else if(aSize == AdSize.BANNER_728x90)
			return AdColonyAdSize.LEADERBOARD;
		else
			return AdColonyAdSize.BANNER;
	}

	@Override
	void adToView()
	{
		// Nothing is added until a request has been filled.
		if(adColonyAdView == null)
			return;

		
		LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBac.addView(adColonyAdView, bannerLayoutParams);

		
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity)
	{
		switch (action)
		{
		case DESTROY:
			// The reference is cleared even when no view existed, so adToView does nothing until
			// the next fill.
			if(adColonyAdView != null)
				adColonyAdView.destroy();
			adColonyAdView = null;
			break;

		}
	}

	@Override
	public void loadNextAd()
	{
		AdProviderDTO.BannerSize bs = getBannerForView();
		// The banner's app key doubles as the AdColony zone id. It is one of the zones passed to
		// configure in init.
		String zoneId = bs.getAppKey();
		AdColony.requestAdView(zoneId, listener, getAdSize());

	}

	@Override
	public Set<AdSize> getSupportedSizes()
	{
		Set<AdSize> supportedSizes = new HashSet<AdSize>();
		supportedSizes.add(AdSize.BANNER_320x50);
		supportedSizes.add(AdSize.BANNER_300x250);
		supportedSizes.add(AdSize.BANNER_728x90);
		return supportedSizes;
	}

	private AdColonyAdViewListener listener = new AdColonyAdViewListener()
	{
		@Override
		public void onRequestFilled(AdColonyAdView ad)
		{
			// The view is stored before success is reported, so a later adToView call can place
			// it.
			adColonyAdView = ad;
			loadSuccess();
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone)
		{
			failLoad("No fill");

		}

		@Override
		public void onClicked(AdColonyAdView ad)
		{
			click();

		}
	};
}
