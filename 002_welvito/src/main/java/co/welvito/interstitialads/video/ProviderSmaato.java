/*
 * Requests Smaato VAST video ads as a real-time-bidding provider. init builds a Video for the
 * current activity, sets its ids and user targeting, and loads it. The SDK callbacks then report
 * readiness or failure to the RTB hooks, and show, click and close to the base lifecycle. mVideoAd
 * is the shared state: destroy clears it on click, close, load failure or stop, which makes
 * isAvailable false and forces the next init to build a new Video.
 */
package co.welvito.interstitialads.video;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.common.Utilities;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSmaato extends InterstitialProviderBase implements
        VASTAdListener {

    /**
     * Held weakly so this provider does not keep an activity alive; it starts empty, so the first
     * init always builds a Video.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private Video mVideoAd;

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.video.Video");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderSmaato(String adType, Map<String, AdProviderDTO> provider,
            InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mVideoAd!=null;
    }

    

    @Override
	public boolean isRTB() {
		return true;
	}

	@Override
    public void showAd(String zone) {
    	if (mVideoAd==null) {
    		showFailed();
    		return;
    	}
    	
    	mVideoAd.show();
    	
        // After showing, a new load is started with the last activity if it is still alive; if
        // that activity has been collected, no reload happens.
        Activity activity = mActivity.get();

        if (activity != null) {
            initializeProviderSDK(activity, zone);
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    	// Nothing needs releasing when no Video exists, and only DESTROY has an effect.
    	if (mVideoAd==null) {
    		return;
    	}
        switch (action) {
            case DESTROY:
                destroy();
                break;
            
            default:
                break;
        }
    }

    @Override
    public void stop() {
        destroy();
    }

    private void destroy() {
        if (mVideoAd!=null) {
        	mVideoAd = null;
        }
    }

    /**
     * Uses the space id mapped to the zone and falls back to the app key; for example, a zone with
     * no mapping loads from the app key's space.
     */
    private String getSpaceId(String zone) {
        String spaceId = getProvider().getZone(zone);

        if (spaceId == null) {
            spaceId = getProvider().getAppKey();
        }
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();

        // A new Video is built when the activity changed, was collected, or no ad exists; the old
        // one is dropped first.
        if (cActivity == null || !cActivity.equals(activity) ||
        	mVideoAd == null) {
            mActivity = new WeakReference<Activity>(activity);

            destroy();
            
            mVideoAd = new Video(activity);
            mVideoAd.setVastAdListener(this);
        	
        	// Both ids are parsed as integers, so a non-numeric app id or space id throws
        	// NumberFormatException here.
        	mVideoAd.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
        	mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        	
        	WelviToContext aContext = interstitialAdsManager.getWelviToContext();
        	String age = aContext.getTargetingParam("age");
        	String interests = aContext.getTargetingParam("interests");
        	String kw = aContext.getTargetingParam("keywords");
        	String gender = aContext.getTargetingParam("gender");
        	String lat = aContext.getTargetingParam("latitude");
        	String lon = aContext.getTargetingParam("longitude");

        	// Age is set only when it parses as an integer. Gender is set only for exactly "male"
        	// or "female"; any other value leaves it unset.
        	if (age!=null && Utilities.tryParseInt(age)) {
        		mVideoAd.getUserSettings().setAge(Integer.parseInt(age));
        	}
        	if (lat!=null)
        		mVideoAd.getUserSettings().setLatitude(Double.parseDouble(lat));
        	if (lon!=null)
        		mVideoAd.getUserSettings().setLongitude(Double.parseDouble(lon));
        	if (gender!=null && gender.equals("male")) {
        		mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
        	} else if(gender!=null  && gender.equals("female")) {
        		mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
        	}
        	if (interests!=null) {
        		mVideoAd.getUserSettings().setSearchQuery(interests);
        	}
          	if (kw!=null) {
        		mVideoAd.getUserSettings().setKeywordList(kw);
        	}
        	
        } else {
        	// A reused ad loads for the space id of the zone asked now.
        	mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }

        // A load is started only when isAvailable reports no usable ad.
        if (!isAvailable(null)) {
        	mVideoAd.asyncLoadNewBanner();
        }
    }

	@Override
	public void onReadyToShow() {
		successInitRTBProvider();
	}

	@Override
	public void onWillShow() {
		start();
	}

	@Override
	public void onWillOpenLandingPage() {
        // The Video is dropped before the click is reported, so isAvailable is already false when
        // the manager hears of it; onWillClose keeps the same order.
        destroy();
        click();
	}

	@Override
	public void onWillClose() {
        destroy();
        close();
	}

	@Override
	public void onFailedToLoadAd() {
		destroy();
		
		failureInitRTBProvider("");
	}
}
