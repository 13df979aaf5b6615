/*
 * Runs the shared lifecycle of a banner provider. initializeProviderSDK stores the container and,
 * on the UI thread, checks the API level and calls the subclass init, which starts loading.
 * Subclasses report results through loadSuccess, failLoad and click, which update
 * initializationState and call the container's manager. loadSuccess clears the container and calls
 * adToView only when the manager reports this provider as active or highest eCPM. failLoad records
 * the failure but switches to the next provider only when this one is active.
 */
package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import co.welvito.common.AdProviderDTO;
import co.welvito.logger.AdsATALog;

import java.util.EnumSet;
import java.util.Set;

public abstract class BannerProviderBase implements BannerProvider {
    /*
        0 - Not Initialized
        1 - Initialized
        2 - Fail load
        3 - Success load
     */
    protected int initializationState = 0;
    protected boolean autoRefresh = true;
    /**
     * Set by initializeProviderSDK. loadSuccess, failLoad and click dereference it, so they must
     * not run before that.
     */
    protected BannerAdContainer mBac;
    protected AdProviderDTO providerDTO;

    BannerProviderBase(AdProviderDTO provider) {
        this.providerDTO = provider;
    }

    @Override
    public AdProviderDTO getProviderDTO() {
        return providerDTO;
    }

    /**
     * Converts the container's layout size from pixels to dp and asks the DTO for the matching
     * banner config. For example, 640 px at density 2.0 becomes 320 dp, and the cast truncates, so
     * 100 px at 1.5 gives 66. Non-positive values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2)
     * pass through unchanged.
     */
    protected AdProviderDTO.BannerSize getBannerForView() {
        if (mBac != null
                && mBac.getLayoutParams() != null) {
            int w = mBac.getLayoutParams().width;
            int h = mBac.getLayoutParams().height;
            float density = mBac.getContext().getResources().getDisplayMetrics().density;
            if (w > 0) {
                w = (int) (w / density);
            }
            if (h > 0) {
                h = (int) (h / density);
            }

            return getProviderDTO().getBannerForSize(w, h);
        }
        return getProviderDTO().getBannerForSize(320, 50);
    }

    /**
     * The container's context must be an Activity, because the work is posted through it. mBac is
     * assigned first so that init, and the callbacks it triggers, can use it.
     */
    @Override
    public void initializeProviderSDK(final Context context, BannerAdContainer bac) {
        mBac = bac;
        ((Activity) mBac.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < getMinAndroidApiVer()) {
                    failLoad(String.format("%s support only android api %s or higher", getProviderDTO().getProviderName(), String.valueOf(getMinAndroidApiVer())));
                    return;
                }
                try {
                    init(context);
                    // Only 0 moves to 1, so a state already set during init, such as 3 from a
                    // synchronous success or 2 from failLoad, is kept.
                    if (initializationState == 0) {
                        initializationState = 1;
                    }
                    AdsATALog.i(String.format("#PROVIDER =%s=(Banner) INSTANTIATED", BannerProviderBase.this.providerDTO.getProviderName()));

                } catch (Throwable e) {
                    System.gc();
                    e.printStackTrace();
                    mBac.manager.initializeProviderCrash(BannerProviderBase.this.providerDTO.getProviderName(), (Activity) context);
                    // If failLoad already set 2, and possibly switched providers, the guard keeps
                    // the switch from happening a second time.
                    if (initializationState != 2) {
                        initializationState = 2;
                        mBac.manager.nextProviderToShowAd();
                    }
                }
            }
        });
    }

    abstract void init(Context context);

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    abstract void adToView();

    void loadSuccess() {
        // Update current provider state
        initializationState = 3;

        // A provider that is neither active nor highest eCPM keeps its state of 3, but its ad is
        // not shown and nobody is notified.
        if (mBac.manager.isProviderActive(providerDTO.getProviderName()) || mBac.manager.isProviderHighestECPM(providerDTO.getProviderName())) {

            ((Activity) mBac.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // clear page (just in case)
                    BannerProviderBase.this.mBac.removeAllViews();
                    // fill page with the Ad
                    BannerProviderBase.this.adToView();
                }
            });

            // runOnUiThread runs its Runnable at once only when called on the UI thread. From
            // another thread, the manager and the listener below may hear of the load before the
            // view is added.
            mBac.manager.providerLoadedSuccess(providerDTO.getProviderName());

            AdsATALog.i(String.format("#PROVIDER =%s=(Banner) AD AVAILABLE", providerDTO.getProviderName()));

            mBac.notifyBannerLoad();
        }
    }

    void failLoad(String error) {
        // The state becomes 2 even for an inactive provider, and only then is the active check
        // made.
        initializationState = 2;
        if (!mBac.manager.isProviderActive(providerDTO.getProviderName())) {
            return;
        }

        WelviToBanner.isBannerAvailable = false;

        AdsATALog.i(String.format("#PROVIDER =%s=(Banner) Error: %s", providerDTO.getProviderName(), error));
        AdsATALog.i(String.format("#PROVIDER =%s=(Banner) AD UNAVAILABLE. SWITCHING TO THE NEXT PROVIDER...", providerDTO.getProviderName()));

        mBac.removeAllViews();

        mBac.manager.nextProviderToShowAd();
    }

    void click() {
        mBac.notifyBannerClicked();
        mBac.manager.providerClick();
    }

    @Override
    public int getRtbProviderId() {
        return 0;
    }

    @Override
    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }

    /**
     * This method return minimum android api version for which may be run SDK
     * @return If not override uses default version
     */
    @Override
    public int getMinAndroidApiVer() {
        return 14;
    }

    /**
     * Providers that do not override it show the 320x50 banner that getBannerForView falls back to.
     */
    @Override
    public Set<AdSize> getSupportedSizes() {
        return EnumSet.of(AdSize.BANNER_320x50);
    }
}
