package co.welvito.adbanner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.WelviToSdkPlugin;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The BannerAdContainer is needed to show and load ads. Extends the LinearLayout
 * class in order to add banner to activity.
 */
public final class BannerAdContainer extends LinearLayout {

    /**
     * Created in the field initializer, so it exists before createBanner runs in the constructor.
     */
    WelviToBanner manager = new WelviToBanner(this);
    /**
     * Shut down and nulled on detach. refreshAd creates a new executor when it finds none.
     */
    private ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture future;
    private boolean isStarted = false;
    private boolean isPause = false;
    private boolean isAutoRefreshAd = false;
    private int refreshInterval = 0;
    private BannerListener bannerListener;

    /**
     * Creates a new instance with the specified <code>context</code> for the given
     * parameters.
     */
    public BannerAdContainer(Context context) {
        super(context);
        createBanner(context);
    }

    /**
     * Creates a new instance with the specified <code>context</code> for the given parameters
     * and layout params.
     */
    public BannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        createBanner(context);
    }

    private void createBanner(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity)context;
        WelviToContext aContext = WelviTo.getWelviToContextForBanner(manager);
        aContext.setContext(activity);
        // Content is centered for every plugin except B4A.
        if (!aContext.getSdkPlugin().equals(WelviToSdkPlugin.B4A)){
            this.setGravity(Gravity.CENTER);
        }
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The banner size of this container's layout size in dp, or BANNER_NOT_DEFINED when it is
     * none of them.
     */
    public AdSize getSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return AdSize.BANNER_NOT_DEFINED;
        }
        float density = getResources().getDisplayMetrics().density;
        return AdSize.fromDimensions(Math.round(params.width / density), Math.round(params.height / density));
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params){
        android.os.Handler h = new android.os.Handler(getContext().getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if (child == null) {
                    AdsATALog.i("#WARNING: BannerAdContainer.addView() Banner view empty!");
                    return;
                }
                // The container holds one banner. A view whose tag equals a current child's is
                // kept in place, while any other view replaces all children. A view with a null
                // tag always replaces them.
                if (!containView(child.getTag())) {
                    BannerAdContainer.super.removeAllViews();
                    // The tag is set after the check, so adding the same view again is recognized
                    // and skipped.
                    child.setTag(child.hashCode());
                    BannerAdContainer.super.addView(child, params);
                }
                BannerAdContainer.super.invalidate();
            }
        });
    }

    private boolean containView(Object tag) {
        if (tag == null) {
            return false;
        }
        int chCnt = getChildCount();
        for(int inx = 0; inx < chCnt; inx++) {
            View child = getChildAt(inx);
            Object tagObj = child.getTag();
            if ( tagObj != null && tagObj.equals(tag) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeAllViews(){
        android.os.Handler h = new android.os.Handler(getContext().getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                BannerAdContainer.super.removeAllViews();
            }
        });
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
    }

    private void attach(){
        // Runs once: both onAttachedToWindow and start() call it, and isStarted is never cleared
        // here.
        if (isStarted) {
            return;
        }
        isStarted = true;
        manager.attach();
        if (isAutoRefreshAd) refreshAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attach();
        // Attached again after a detach, the refresh that the detach stopped starts again.
        if (isPause && isAutoRefreshAd) {
            isPause = false;
            refreshAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sets isPause and stops the refresh timer before the view leaves the window.
        detachBanner();
        super.onDetachedFromWindow();
    }

    /**
     * Starts work of the Banner SDK by attaching the banner to the ads manager
     * on the main thread.
     */
    public void start() {
        android.os.Handler h = new android.os.Handler(getContext().getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
    }

    /**
     * Request to load the Banner ad from the network.
     */
    public void loadNextAd() {
        android.os.Handler h = new android.os.Handler(getContext().getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                manager.loadNextAd();
            }
        });
    }

    private boolean isEnableAutoRefreshAd() { return isAutoRefreshAd; }

    private void setEnableAutoRefreshAd(boolean isAutoRefreshAd) {
        this.isAutoRefreshAd = isAutoRefreshAd;
        // The flag is inverted on purpose. While the container drives refresh, the providers' own
        // auto-refresh is turned off, and the reverse when the container does not.
        manager.setAutoRefreshProvidersSDK(!isAutoRefreshAd);
        if (isAutoRefreshAd) refreshAd();
    }

    /**
     * Returns the time interval after which the ad will refresh.
     *
     * @return Banners display interval in seconds
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Sets the refresh interval for Banner ad to set how often the banner will change.
     *
     * @param refreshInterval Banners display interval in seconds.
     *                        Should be between 25 and 120 sec.
     *                        Zero seconds setting stops banner refresh.
     * */
    public void setRefreshInterval(int refreshInterval) {
        // Zero disables refresh. Non-zero values are clamped, for example 10 → 25, -5 → 25 and 300
        // → 120.
        if (refreshInterval == 0) {
            this.refreshInterval = refreshInterval;
        } else if (refreshInterval < 25 || refreshInterval > 120) {
            this.refreshInterval = refreshInterval < 25 ? 25 : 120;
            AdsATALog.i(String.format("#WARNING: Please set refreshInterval between 25 and 120 sec." +
                    " Current value is set to %d sec.", this.refreshInterval));
        } else {
            this.refreshInterval = refreshInterval;
        }
        setEnableAutoRefreshAd(this.refreshInterval > 0);
    }

    /**
     * Reschedules itself after each reload, giving one reload every refreshInterval seconds until
     * refresh is disabled or paused. The delay is read when each tick is scheduled.
     */
    private void refreshAd(){
        if (future != null) {
            // The previous tick is cancelled without interrupting it, so resume() does not create
            // a second chain.
            future.cancel(false);
        }
        if (worker == null){
            worker = Executors.newSingleThreadScheduledExecutor();
        }
        future = worker.schedule(new Runnable() {
            @Override
            public void run() {
                if (isAutoRefreshAd && !isPause) {
                    loadNextAd();
                    AdsATALog.i(String.format("#BANNER AD CONTAINER =refreshInterval=(%d sec.) RELOAD %d", refreshInterval, Thread.currentThread().getId()));
                    // A detach since the check above has shut the worker down, so the chain ends.
                    synchronized (BannerAdContainer.this) {
                        if (!isPause) refreshAd();
                    }
                } else if (future != null) {
                    future.cancel(false);
                }
            }
        }, refreshInterval, TimeUnit.SECONDS);
    }

    private synchronized void detachBanner() {
        try{
            // Ends a tick that is already running at its isPause check.
            isPause = true;
            if (future != null){
                future.cancel(true);
                future = null;
            }
            if (worker != null) {
                worker.shutdown();
                worker = null;
            }
            AdsATALog.i("#BANNER AD CONTAINER detached!");
        } catch (Exception ex){
            AdsATALog.i("#BANNER AD CONTAINER detached error:");
            ex.printStackTrace();
        }
    }

    /**
     * Indicates that the activity has been paused.
     */
    public void pause() {
        // Set before forwarding the pause, so a pending refresh tick ends the chain instead of
        // reloading.
        isPause = true;
        manager.updateProvidersSDK(ProviderUpdateAction.PAUSE, (Activity)getContext());
    }

    /**
     * inform the SDK that the activity has been resumed
     */
    public void resume() {
        manager.updateProvidersSDK(ProviderUpdateAction.RESUME, (Activity)getContext());
        // Unpaused only after providers resume, then the refresh chain is restarted.
        isPause = false;
        refreshAd();
    }

    /**
     * Releases any resources held by this view. Once destroy is called,
     * the behavior of this view is undefined.
     */
    public void destroy() {
        manager.updateProvidersSDK(ProviderUpdateAction.DESTROY, (Activity)getContext());
        manager.destroy();
    }

    protected void notifyBannerLoad() {
        Utilities.checkActivityLifeCycleSync();
        Activity activity = (Activity)getContext();
        if (BannerAdContainer.this.bannerListener != null && activity != null) {
            // Listener callbacks always run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAdContainer.this.bannerListener.onBannerLoad();
                }
            });
        }
    }

    protected void notifyBannerFailedToLoad() {
        Utilities.checkActivityLifeCycleSync();
        Activity activity = (Activity)getContext();
        if (BannerAdContainer.this.bannerListener != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAdContainer.this.bannerListener.onBannerFailedToLoad();
                }
            });
        }
    }

    protected void notifyBannerClicked() {
        Activity activity = (Activity)getContext();
        if (BannerAdContainer.this.bannerListener != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAdContainer.this.bannerListener.onBannerClicked();
                }
            });
        }
        // A click also triggers loading the next ad.
        loadNextAd();
    }
}
