/*
 * Shows TapSense 320x50 banners in mBac. init creates the TapSenseAdView once and sets its ad unit
 * ID, listener and auto-refresh. It also builds a keyword map from birthday, location and gender
 * targeting. A load is then requested only on the first initialization state or when auto-refresh
 * is off. Load and failure callbacks go to loadSuccess and failLoad, while expand and collapse are
 * only logged. DESTROY destroys the view and nulls it, so the next init rebuilds it.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.TargetingParam;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import com.tapsense.android.publisher.TSErrorCode;
import com.tapsense.android.publisher.TSKeywordMap;
import com.tapsense.android.publisher.TapSenseAdView;
import com.tapsense.android.publisher.TapSenseAdViewListener;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ProviderTapSense  extends BannerProviderBase implements TapSenseAdViewListener {

    private TapSenseAdView adView;

    /**
     * Check illegal class exception
     *
     * @return True, if TapSense is installed in project
     */
    static boolean isProviderInstalled() {
        try {
            // Presence is detected by looking up the TapSenseAds class by name. A false result
            // means the library is absent, so the provider can be skipped.
            Class.forName("com.tapsense.android.publisher.TapSenseAds");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderTapSense(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    @Override
    public int getMinAndroidApiVer() {
        return 9;
    }

    @Override
    void init(Context context) {
        if(adView == null) {
            AdProviderDTO.BannerSize bs = getBannerForView();
            adView = new TapSenseAdView(context);
            // The ad unit is the banner entry's app ID, passed as a string with no parsing.
            adView.setAdUnitId(bs.getAppId());
            adView.setAdViewListener(this);
            // Uses the stored flag; setAutoRefresh updates the view later.
            adView.setAutoRefresh(autoRefresh);

            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);

            String bd = aContext.getTargetingParam("birthday");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");

            TSKeywordMap.Builder keywordMapBuilder = new TSKeywordMap.Builder();

            // Birthday conversion and location building are done by TargetingParam. Each value is
            // added to the map only when that helper returns non-null.
            Date bdDate = TargetingParam.birthdayToDate(bd);
            if(bdDate!=null) {
                keywordMapBuilder.setBirthday(bdDate);
            }

            Location location = TargetingParam.getLocation(lat, lon);
            if(location!=null) {
                keywordMapBuilder.setLocation(location);
            }

            // Gender is set only for exactly "male" or "female"; any other value leaves it out of
            // the map.
            if(gender!=null && gender.equals("male")) {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.MALE);
            } else if(gender != null && gender.equals("female")) {
                keywordMapBuilder.setGender(TSKeywordMap.Gender.FEMALE);
            }

            // The keyword map is built and attached only when the view is created, so targeting
            // values changed afterwards do not reach this view.
            adView.setKeywordMap(keywordMapBuilder.build());
        }

        // When initializationState is 0 or auto-refresh is off, a load is requested here.
        // Otherwise this call requests nothing, and the view keeps its auto-refresh setting.
        if(initializationState == 0 || !autoRefresh)
            loadNextAd();
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_320x50);
        return sizes;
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
        // Clearing the field makes loadNextAd, adToView and further updates do nothing until init
        // builds a new view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void loadNextAd() {
        if (adView == null)
            return;
        adView.loadAd();
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
        if (adView != null) {
            adView.setAutoRefresh(autoRefresh);
        }
    }

    @Override
    void adToView() {
        if (adView == null) return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBac.addView(adView, params);
    }

    /**** TAPSENSE LISTENER *****/
    @Override
    public void onAdViewLoaded(TapSenseAdView adView) {
        loadSuccess();
    }

    @Override
    public void onAdViewFailedToLoad(TapSenseAdView adView, TSErrorCode errorCode) {
        failLoad(errorCode.toString());
    }

    /**
     * Expansion and collapse only write a log line; they do not affect load or failure reporting.
     */
    @Override
    public void onAdViewExpanded(TapSenseAdView adView) {
        AdsATALog.i("#PROVIDER =TAPSENSE=(Banner) AD EXPANDED");

    }

    @Override
    public void onAdViewCollapsed(TapSenseAdView adView) {
        AdsATALog.i("#PROVIDER =TAPSENSE=(Banner) AD COLLAPSED");
    }

}
