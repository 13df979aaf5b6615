/*
 * Shows MoPub 320x50 banners inside the shared mBac container through the BannerProviderBase
 * lifecycle. init starts the MoPub SDK, or skips straight to onInitializationFinished when the SDK
 * is already initialized. That callback creates the MoPubView only once, applies auto-refresh and
 * the "keywords" targeting value, then requests an ad. MoPub's banner callbacks are forwarded to
 * loadSuccess, failLoad and click, and adToView attaches the view. A DESTROY update releases the
 * view and nulls it, so a later init builds a fresh one.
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

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashSet;
import java.util.Set;

public class ProviderMoPub extends BannerProviderBase implements MoPubView.BannerAdListener,
        SdkInitializationListener {

    /**
     * Created lazily in onInitializationFinished and set back to null on DESTROY. Every method
     * that touches it checks for null first, so calls made before SDK initialization or after
     * destroy do nothing.
     */
    private MoPubView moPubView;

    /**
     * Constructor
     *
     * @param providerDTO
     */
    ProviderMoPub(AdProviderDTO providerDTO) {
        super(providerDTO);
    }

    /**
     * Check illegal class exception
     *
     * @return True, if MoPub is installed in project
     */
    static boolean isProviderInstalled() {
        // Detects the SDK by looking up a MoPub class by name. This lets the provider be skipped
        // when the library is absent from the build, instead of failing later on a missing class.
        try {
            Class.forName("com.mopub.common.MoPub");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public Set<AdSize> getSupportedSizes() {
        Set<AdSize> sizes = new HashSet<>();
        sizes.add(AdSize.BANNER_320x50);
        return sizes;
    }

    @Override
    void init(Context context) {

        if (!MoPub.isSdkInitialized()) {
            // The SDK is initialized with the provider-level app key. The view's ad unit comes
            // from the per-size banner entry in onInitializationFinished.
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getProviderDTO().getAppKey()).build();
            co.welvito.interstitialads.ProviderMoPub.SingleSdkInitializationListener listener = co.welvito.interstitialads.ProviderMoPub.SingleSdkInitializationListener.getInstance();
            // This provider is added to a listener singleton owned by the interstitial MoPub
            // provider class, and that singleton is what initializeSdk receives. Banner and
            // interstitial code therefore share one initialization listener.
            listener.addListener(this);
            MoPub.initializeSdk(context, sdkConfiguration, listener);
        } else {
            onInitializationFinished();
        }
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // The base class keeps the flag, so a view created later picks it up; an existing view is
        // updated at once.
        super.setAutoRefresh(autoRefresh);
        if (moPubView != null) {
            moPubView.setAutorefreshEnabled(autoRefresh);
        }
    }

    @Override
    void adToView() {
        if (moPubView == null)
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBac.addView(moPubView, params);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (moPubView == null) return;
        switch (action) {
            case RESUME:
                break;
            case PAUSE:
                break;
            case DESTROY:
                moPubView.destroy();
                moPubView = null;
                break;
        }
    }

    @Override
    public void loadNextAd() {
        if (moPubView != null) {
            moPubView.loadAd();
        }
    }

    /**
     * MoPub callback on loaded (for view)
     *
     * @param banner
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        loadSuccess();
    }

    /**
     * MoPub callback on failed load (for view)
     *
     * @param banner
     * @param errorCode
     */
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        failLoad(errorCode.toString());
    }

    /**
     * MoPub callback on click (for view)
     *
     * @param banner
     */
    @Override
    public void onBannerClicked(MoPubView banner) {
        click();
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }

    @Override
    public void onInitializationFinished() {
        // The view is built only once. Repeated initialization callbacks skip straight to loading
        // another ad.
        if(moPubView == null) {
            AdProviderDTO.BannerSize bs = getBannerForView();
            moPubView = new MoPubView(mBac.getContext());
            moPubView.setBannerAdListener(this);
            moPubView.setAdUnitId(bs.getAppKey());

            // Uses the flag stored by setAutoRefresh, so a value set before the view existed still
            // takes effect here.
            moPubView.setAutorefreshEnabled(autoRefresh);
            WelviToContext aContext = WelviTo.getWelviToContextForBanner(mBac.manager);
            String kw = aContext.getTargetingParam("keywords");
            // Keywords are applied only when the targeting parameter is present.
            if (kw != null) {
                moPubView.setKeywords(kw);
            }
        }

        loadNextAd();
    }
}
