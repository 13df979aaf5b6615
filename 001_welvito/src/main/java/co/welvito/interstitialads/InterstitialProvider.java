/*
 * Lists what the manager needs from each ad network adapter: per-zone availability and showing,
 * SDK setup and lifecycle updates, an initialization state whose 0 the manager treats as not
 * started, an RTB flag, dismiss and stop.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

public interface InterstitialProvider {

	public AdProviderDTO getProvider();

	public void showAd(String zone);
	
	public boolean isAvailable(String zone);

	public void initializeProviderSDK(Activity activity, String adTag);

	public void updateProviderSDK(ProviderUpdateAction action, Activity activity);

	public String  getAdType();

	public int getInitializationState();
	
	public void dismiss();
	
	public boolean isRTB();

	public int getRtbProviderId();

	public int getSupportedGooglePlayServicesMajorVersion();

	public int getMinAndroidApiVer();

	public void stop();

}
