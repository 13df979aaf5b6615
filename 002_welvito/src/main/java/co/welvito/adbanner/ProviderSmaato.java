/*
 * Shows Smaato banners in mBac in four sizes, mapping the container size to a Smaato AdDimension.
 * init builds the BannerView once, setting its dimension, publisher and adspace IDs, user
 * targeting, both listeners and auto-reload. It starts a load only on the first initialization
 * state or when auto-refresh is off. onReceiveAd turns the SDK result into loadSuccess or
 * failLoad, and opening a landing page is counted as a click. DESTROY turns off auto-reload before
 * destroying the view and clearing the field.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.common.Utilities;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.internal.requests.settings.UserSettings;

import java.util.HashSet;
import java.util.Set;

public final class ProviderSmaato extends BannerProviderBase implements BannerStateListener,
       AdListenerInterface {

    private BannerView adView;
    /**
     * When true, init sends 0 for both the publisher and adspace IDs instead of parsing the banner
     * entry. The field starts false, and nothing in this class changes it.
     */
    private boolean demoMode = false;

    /**
     * Check illegal class exception
     *
     * @return True, if smaato is installed in project
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.BannerView");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderSmaato(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_300x250); //MEDIUMRECTANGLE
        sizes.add(AdSize.BANNER_320x50); //XXLARGE
        sizes.add(AdSize.BANNER_300x50); //XLARGE
        sizes.add(AdSize.BANNER_728x90); //LEADERBOARD
        return sizes;
    }

    /**
     * Dimension of banner
     *
     * @return AdDimension supported by Smaato
     */
    public AdDimension getSize() {
        // For example, a 300x50 container maps to XLARGE and a 320x50 container to XXLARGE. Any
        // size outside the four listed returns DEFAULT.
        switch (mBac.getSize()) {
            case BANNER_300x50:
                return AdDimension.XLARGE;
            case BANNER_320x50:
                return AdDimension.XXLARGE;
            case BANNER_300x250:
                return AdDimension.MEDIUMRECTANGLE;
            case BANNER_728x90:
                return AdDimension.LEADERBOARD;
            default:
                return AdDimension.DEFAULT;
        }
    }

    /**
     * Init provider's view
     */
    @Override
    void init(Context context) {
        if (adView == null) {
            AdProviderDTO.BannerSize bs = getBannerForView();
            adView = new BannerView(context);

            adView.getAdSettings().setAdDimension(getSize());
            // Outside demo mode, both the banner's app ID and its app key must be decimal integer
            // strings, or Integer.parseInt throws NumberFormatException.
            adView.getAdSettings().setPublisherId(demoMode ? 0 : Integer.parseInt(bs.getAppId()));
            adView.getAdSettings().setAdspaceId(demoMode ? 0 : Integer.parseInt(bs.getAppKey()));

            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            // Each targeting value is applied only when present. An age that does not parse as
            // an int is left unset; latitude and longitude must parse as doubles, or the parse
            // throws. Gender is set only for an exact "male" or "female".
            if (age != null && Utilities.tryParseInt(age)) {
                adView.getUserSettings().setAge(Integer.parseInt(age));
            } if(lat != null) {
                adView.getUserSettings().setLatitude(Double.parseDouble(lat));
            } if(lon != null) {
                adView.getUserSettings().setLongitude(Double.parseDouble(lon));
            } if(gender != null && gender.equals("male")) {
                adView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            } else if(gender != null && gender.equals("female")) {
                adView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            } if(interests != null) {
                adView.getUserSettings().setSearchQuery(interests);
            } if(kw != null) {
                adView.getUserSettings().setKeywordList(kw);
            }

            adView.addAdListener(this);

            adView.setBannerStateListener(this);
            // Uses the stored auto-refresh flag; setAutoRefresh keeps the view in step afterwards.
            adView.setAutoReloadEnabled(autoRefresh);
        }

        // When initializationState is 0 or auto-refresh is off, a load is requested here.
        // Otherwise this call requests nothing, and the view is left with auto-reload enabled.
        if (initializationState == 0 || !autoRefresh)
            loadNextAd();
    }

    @Override
    public void loadNextAd() {
        if (adView == null)
            return;
        adView.asyncLoadNewBanner();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (adView == null) return;
        switch (action) {
            case RESUME:
                break;
            case PAUSE:
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    private void destroy() {
        if (adView != null) {
            // Auto-reload is switched off first. Then the view is destroyed and the field cleared,
            // so loadNextAd, adToView and later updates see no view.
            adView.setAutoReloadEnabled(false);
            adView.destroy();
            adView = null;
        }
    }


    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (adView != null) {
            // Keeps an existing view's auto-reload matching the flag stored in the base class.
            adView.setAutoReloadEnabled(autoRefresh);
        }
    }

    @Override
    void adToView() {
        if (adView == null) return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBac.addView(adView, params);
    }

    @Override
    public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) {
        // ERROR passes the SDK's error message to failLoad, and SUCCESS reports loadSuccess. Any
        // other status is ignored, so neither is called for it.
        switch (receivedBannerInterface.getStatus()) {
            case ERROR:
                failLoad(receivedBannerInterface.getErrorMessage());
                break;
            case SUCCESS:
                loadSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWillCloseLandingPage(BaseView baseView) {
    }


    @Override
    public void onWillOpenLandingPage(BaseView baseView) {
        // Opening the landing page is the only click signal used; closing it does nothing.
        click();
    }
}
