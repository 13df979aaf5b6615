package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.init.WelviTo;
import co.welvito.common.Utilities;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmBanner;
import rm.com.android.sdk.RmListener;

/**
 * Banner adapter for RevMob. The SDK's banner is itself the view, and it reports its load through
 * the cache listener.
 */
public class ProviderRevMob extends BannerProviderBase implements RmListener.Cache {
    private RmBanner rmBanner;

    static boolean isProviderInstalled() {
        try {
            Class.forName("rm.com.android.sdk.Rm");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    ProviderRevMob(AdProviderDTO provider) {
        super(provider);
    }

    @Override
    public int getMinAndroidApiVer() {
        // Same minimum as the RevMob interstitial adapter.
        return 9;
    }

    @Override
    void init(Context context) {
        // The banner is created once; later init calls only start a new load.
        if (rmBanner == null) {
            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
            String age = aContext.getTargetingParam("age");
            // Age is optional. A non-numeric value is left unset.
            if (age != null && Utilities.tryParseInt(age)) {
                Rm.setUserAgeRangeMin(Integer.parseInt(age));
            }

            // The media id comes from the configured size that matches the container.
            AdProviderDTO.BannerSize bs = getBannerForView();
            Rm.init(context, bs.getAppKey());

            rmBanner = new RmBanner(context);
        }
        loadNextAd();
    }

    @Override
    void adToView() {
        if (rmBanner == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBac.addView(rmBanner, params);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (rmBanner == null) {
            return;
        }

        switch (action) {
            case DESTROY:
                destroy();
                break;
        }
    }

    private void destroy() {
        if (rmBanner != null) {
            rmBanner.destroy();
            rmBanner = null;
        }
    }

    @Override
    public void loadNextAd() {
        // Does nothing before init or after DESTROY.
        if (rmBanner == null) {
            return;
        }

        rmBanner.load(this);
    }

    @Override
    public void onRmAdReceived() {
        loadSuccess();
    }

    @Override
    public void onRmAdNotReceived(String error) {
        failLoad(error);
    }
}
