/*
 * NativeX interstitial adapter: init opens an SDK session for each new activity, held weakly, and
 * fetches an ad for the placement in the provider's app key once the session succeeds. Repeat init
 * calls only fetch again while no ad is available. An ad counts as available only when the base
 * check passes, the SDK reports it ready and a session has succeeded. SDK events are mapped onto
 * the base class's load, start, close and click callbacks.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.os.Build;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderNativeX extends InterstitialProviderBase implements OnAdEventV2 {
	
	/**
	 * Starts empty, so the first init always creates a session.
	 */
	protected WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
	/**
	 * Set only by a successful session callback and never cleared, so it stays true after init
	 * switches to another activity.
	 */
	protected Boolean isCreateSession = false;   	
	
	static boolean isProviderInstalled() {
        try {
            Class.forName("com.nativex.monetization.MonetizationManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

	protected ProviderNativeX(String adType, Map<String, AdProviderDTO> provider,
			InterstitialAdsManager interstitialAdsManager) {
		super(adType, provider, interstitialAdsManager);		
	}

    @Override
    public int getMinAndroidApiVer() {
        return Build.VERSION_CODES.HONEYCOMB; // requires API lvl 11+
    }
	
    @Override
    protected void init(final Activity activity) {
		final Activity cActivity = mActivity.get();
		// A new session is opened only when init gets an activity other than the stored one, or
		// the stored one has been collected.
		if (cActivity == null || !cActivity.equals(activity))
		{
			mActivity = new WeakReference<Activity>(activity);
			final String appId = getProvider().getAppId();
			if( appId != null && appId.length() != 0) {
				MonetizationManager.createSession(activity, appId, new SessionListener() {
					
					@Override
					public void createSessionCompleted(boolean success, boolean firstRun, String errorDescription) {
						if( success) {
							isCreateSession = true;
							final String placement = getProvider().getAppKey();
							if(placement != null && placement.length() != 0){
								// The first fetch waits for the session, so it runs inside the
								// callback rather than straight after createSession.
								MonetizationManager.fetchAd(activity, placement, ProviderNativeX.this);
							}
						}
					}
				});
			}
		}
		
		// This also runs on a first init, where isCreateSession is still false and isAvailable is
		// therefore false, so a fetch is issued at once as well.
		if (!isAvailable()) {
			final String placement = getProvider().getAppKey();
			if (placement != null && placement.length() != 0) {
				MonetizationManager.fetchAd(activity, placement, this);
			}
		}
	}
    
    public boolean isAvailable() {
    	final String placement = getProvider().getAppKey();
    	if (placement != null && placement.length() != 0)
    	{
    		// An empty or missing placement makes the ad unavailable before the SDK is asked at
    		// all.
    		return (super.isAvailable() && MonetizationManager.isAdReady(placement) && isCreateSession);
    	}
    	else {
    		return false;
    	}    	
    }
    
	@Override
	public void showAd() {
		final String placement = getProvider().getAppKey();
		// Showing needs the activity from the last init; if it has been collected, the show is
		// reported as failed.
		if (placement == null || placement.length() == 0 || mActivity.get() == null)
		{
			showFailed();
			return;
		}
		
		// No listener is passed here; start, close and click arrive through onEvent instead.
		MonetizationManager.showReadyAd(mActivity.get(), placement, null);
	}

	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
    	if( initializationState == 0)
    		return;
    	
        switch(action) {
        	case RESUME:
        		MonetizationManager.update(activity);
        		break;
        	default:
        		break;
        }		
	}

	@Override
	public void dismiss() {
		final String placement = getProvider().getAppKey();
        if (placement != null && placement.length() != 0) {
        	MonetizationManager.dismissAd(placement);
        }		
	}

	@Override
	public void onEvent(AdEvent event, AdInfo info, String errorDescription) {
		switch (event) {
			case FETCHED:
				loadSuccess();
				break;
			case BEFORE_DISPLAY:
				start();
				break;
			case DISMISSED:
				close();
				break;
			case USER_NAVIGATES_OUT_OF_APP:
				click();
				break;
			// ERROR and NO_AD (nothing to fetch) are reported as load failures.
			case ERROR:
				loadFail(errorDescription);
				break;
			case NO_AD:
				loadFail(errorDescription);
				break;
			default:
				break;
		}		
	}
}
