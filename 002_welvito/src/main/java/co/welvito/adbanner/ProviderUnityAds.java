/*
 * Shows Unity banners through the static UnityBanners API. isInitialized is static, so the first
 * placement-ready callback marks Unity ready for every instance of this provider. init starts
 * monetization with the provider's app ID and registers this object as banner listener. It then
 * either loads at once or reports "not ready", in which case the first onPlacementContentReady
 * triggers the load. A loaded banner's view is kept in bannerView for adToView to attach, and it
 * is cleared when Unity reports the banner unloaded.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashSet;
import java.util.Set;

public class ProviderUnityAds extends BannerProviderBase implements IUnityMonetizationListener, IUnityBannerListener {

    /**
     * Set to true on the first placement-ready callback and never reset in this class.
     */
    private static boolean isInitialized;

    private View bannerView;


    static boolean isProviderInstalled() {
        try {
            Class.forName("com.unity3d.services.banners.UnityBanners");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderUnityAds(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    void init(final Context context) {
        // initialize is called on every init. The context must be an Activity, or the cast throws
        // ClassCastException.
        UnityMonetization.initialize((Activity) context, getProviderDTO().getAppId(), this);
        // The listener is set through a static call rather than on a view instance.
        UnityBanners.setBannerListener(this);
        if(isInitialized){
            loadNextAd();
        } else {
            failLoad("not ready");
        }

    }

    @Override
    void adToView() {
        if (bannerView == null) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBac.addView(bannerView, params);
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_320x50);
        return sizes;
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case RESUME:
                break;
            case PAUSE:
                break;
            case DESTROY:
                // DESTROY destroys Unity's banner even when bannerView is null.
                UnityBanners.destroy();
                break;
        }
    }

    @Override
    public void loadNextAd() {
        // The provider's app key is used as the placement ID, and mBac's context must be an
        // Activity.
        UnityBanners.loadBanner((Activity) mBac.getContext(), getProviderDTO().getAppKey());
    }

    @Override
    public void onPlacementContentReady(String placementID, PlacementContent placementContent) {
        // Only the first ready callback loads; later ones just keep the flag true.
        if(!isInitialized){
            loadNextAd();
        }
        isInitialized = true;
    }

    @Override
    public void onPlacementContentStateChange(String placementID, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
        failLoad(message);
    }

    @Override
    public void onUnityBannerLoaded(String s, View view) {
        bannerView = view;
        loadSuccess();
    }

    @Override
    public void onUnityBannerUnloaded(String s) {
        bannerView = null;
    }

    @Override
    public void onUnityBannerShow(String s) {

    }

    @Override
    public void onUnityBannerClick(String s) {
        click();
    }

    @Override
    public void onUnityBannerHide(String s) {

    }

    @Override
    public void onUnityBannerError(String s) {
        failLoad(s);
    }
}
