/*
 * Serves InMobi banners in the mediation banner container. init builds a GDPR consent object and
 * starts the InMobi SDK. The SDK's completion callback creates the banner view once, configures it
 * and loads it. Age, location and gender targeting are set on the SDK right after the init call.
 * loadNextAd both places the view and starts a load, and the listener forwards load results and
 * clicks to the base class. The auto-refresh flag is applied when the view is created and kept in
 * sync through setAutoRefresh.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.GDPRUserConsent;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderInMobi extends BannerProviderBase {

    /**
     * Created only inside the SDK init callback. Until then it is null, and loadNextAd and
     * adToView do nothing.
     */
    private InMobiBanner adView;
    
    static boolean isProviderInstalled()
	{
		try {
			Class.forName("com.inmobi.ads.InMobiBanner");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

    ProviderInMobi(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    /**
     * Minimum Android API level this provider reports.
     */
    @Override
    public int getMinAndroidApiVer() {
        return 15;
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> supportedSizes = new HashSet<AdSize>();
        supportedSizes.add(AdSize.BANNER_320x50);
        supportedSizes.add(AdSize.BANNER_300x250);
        supportedSizes.add(AdSize.BANNER_728x90);
        return supportedSizes;
    }

    void init(final Context context) 
    {
    	// SDK debug logging follows the library-wide logging switch.
    	if (WelviTo.isLoggingEnabled()) 
        	InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
     
        final AdProviderDTO.BannerSize bs = getBannerForView();
        // Consent and targeting values come from this context, not from the mediation context.
        final WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

        /**GDPR**/
		JSONObject consentObject = new JSONObject();

		// If building the JSON fails, the stack trace is printed and the partly filled object is
		// still passed to init.
		try 
		{	consentObject.put("gdpr_consent_available", aContext.getGdprUserConsent() == GDPRUserConsent.CONSENT); 		//true or false
			consentObject.put("gdpr", aContext.isGDPRApplicable() ? "1" : "0");		//0 or 1
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// The app id comes from the banner size entry. The callback runs loadNextAd whether or not
		// an error was passed, and it creates the view only when none exists yet.
		InMobiSdk.init(context, bs.getAppId(), consentObject, new SdkInitializationListener() {

			@Override
			public void onInitializationComplete(@Nullable Error error) 
			{
				if (adView == null)
		        {
		            // The context must be an Activity. The app key is the placement id and must
		            // parse as a long, or Long.parseLong throws NumberFormatException.
		            adView = new InMobiBanner((Activity) context, Long.parseLong(bs.getAppKey()));

		            String kw = aContext.getTargetingParam("keywords");
		            if (kw != null)
		                adView.setKeywords(kw);

		            RelativeLayout.LayoutParams rlParams = newLayoutParams();
		            adView.setLayoutParams(rlParams);
		            adView.setListener(bannerListener);
		            // autoRefresh is the base class's current flag at creation time.
		            adView.setEnableAutoRefresh(autoRefresh);

		        }
		        loadNextAd();
			}
		});

       

        // These targeting values are set globally on the SDK once init has been started.
        String age = aContext.getTargetingParam("age");
        // An age that is not numeric is left unset.
        if (age != null && Utilities.tryParseInt(age))
            InMobiSdk.setAge(Integer.parseInt(age));

        String lat = aContext.getTargetingParam("latitude");
        String lon = aContext.getTargetingParam("longitude");

        if (lat != null && lon != null)
            InMobiSdk.setLocation(TargetingParam.getLocation(lat, lon));

        String gender = aContext.getTargetingParam("gender");
        // Any value other than exactly "male" sets female.
        if (gender != null) {
            if (gender.equals("male"))
                InMobiSdk.setGender(InMobiSdk.Gender.MALE);
            else
                InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }
    }

    /**
     * Picks a size in dp: 300x250 for medium rectangle, 728x90 for leaderboard, 468x60 on tablets,
     * otherwise 320x50. It then converts to pixels, rounding to the nearest pixel. Example: a
     * height of 50 at density 2.75 gives 137.5 + 0.5, which is 138.
     */
    private RelativeLayout.LayoutParams newLayoutParams() {
        int width = 320;
        int height = 50;
        // Tablet only matters when neither the medium rectangle nor the leaderboard is requested.
        boolean isTablet = Utilities.isTablet(mBac.getContext());
        if (mBac.getSize() == AdSize.BANNER_300x250) {
            width = 300;
            height = 250;
        } else if (mBac.getSize() == AdSize.BANNER_728x90) {
            width = 728;
            height = 90;
        } else if (isTablet) {
            width = 468;
            height = 60;
        }
        DisplayMetrics metrics = mBac.getContext().getResources().getDisplayMetrics();
        width = (int) (width * metrics.density + 0.5f);
        height = (int) (height * metrics.density + 0.5f);
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public void loadNextAd() {
        if (adView == null)
            return;
        // Each load adds the view to the container again before requesting an ad.
        mBac.addView(adView, adView.getLayoutParams());
        adView.load();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {

    }

    @Override
    public void setAutoRefresh(boolean refresh) {
        super.setAutoRefresh(refresh);
        // Before the view exists, only the base flag changes. That flag is applied when the view
        // is created.
        if(adView != null)
            adView.setEnableAutoRefresh(refresh);
    }

    @Override
    void adToView() {
        if (adView == null)
            return;
        mBac.addView(adView, adView.getLayoutParams());
    }

    private BannerAdEventListener bannerListener = new BannerAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner banner) {
            loadSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
            // The status message becomes the failure message.
            failLoad(status.getMessage());
        }

        @Override
        public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
            click();
        }

        // The remaining callbacks are not used by the banner flow.
        public void onAdDisplayed(InMobiBanner inMobiBanner) {

        }

        public void onAdDismissed(InMobiBanner inMobiBanner) {

        }

        public void onUserLeftApplication(InMobiBanner inMobiBanner) {

        }

        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }

        public void onRequestPayloadCreated(byte[] bytes) {

        }

        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {

        }
    };

}
