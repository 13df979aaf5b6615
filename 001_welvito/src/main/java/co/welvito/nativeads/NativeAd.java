package co.welvito.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The NativeAd object contains one ad unit.
 *
 */
public abstract class NativeAd {

    protected Context context;
    /**
     * Set once in the constructor and shown by toString.
     */
    protected Date timeStamp;
    /**
     * Null means the ad never expires.
     */
    private Date expiredDate;
    /**
     * The pending expiry task. It is cancelled and replaced whenever the expiry date changes.
     */
    private ScheduledFuture expiredFuture;
    private OnAdExpiredListener onAdExpiredListener;
    private OnAdClickListener onAdClickListener;
    /**
     * One thread runs the expiry tasks of all ads.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    /**
     * Constructor for NativeAd
     *
     * @param context  Context
     */
    public NativeAd(Context context) {
        this.context = context;
        timeStamp = Calendar.getInstance().getTime();
    }

    /**
     * Returns the String headline of the native ad.
     * @return the String headline of the natvie ad.
     */
    public abstract String getTitle();

    /**
     * Returns the String description text of the native ad.
     * @return the String description text of the native ad.
     */
    public abstract String getDescriptionText();

    /**
     * Returns the String iconUrl of the native ad.
     * @return the String iconUrl of the native ad.
     */
    public abstract String getIconUrl();

    /**
     * Returns icon width from provider. 0 if not supplied
     * @return the icon width
     */
    public abstract float getIconWidth();

    /**
     * Returns icon height from provider. 0 if not supplied
     * @return the icon height
     */
    public abstract float getIconHeight();

    /**
     * Returns the String image url of the native ad.
     * @return the String image url of the native ad.
     */
    public abstract String getImageUrl();

    /**
     * Returns image width from provider. 0 if not supplied
     *
     * @return the image width
     */
    public abstract float getImageWidth();

    /**
     * Returns image height from provider. 0 if not supplied
     *
     * @return the image height
     */
    public abstract float getImageHeight();

    /**
     * Returns the String call to action text of the native ad.
     * @return the String call to action text of the native ad.
     */
    public abstract String getCtaText();

    /**
     * Returns the String click url of the native ad.
     * @return the String click url of the native ad.
     */
    abstract String getClickUrl();

    /**
     * Returns the String Impression Track url of the native ad.
     * @return the String Impression Track url of the native ad.
     */
    abstract String getImpressionTrackingUrl();

    /**
     * Returns star raiting or 0 if not supplied
     * @return the float Star Raiting Value or 0 if not supplied
     */
    public abstract float getStarRaiting();

    /**
     * Description for isVideo
     * @return Is native a video type
     */
    public boolean isVideo() {
        return false;
    }

    /**
     * Return the time of generation of native response
     * @return a date of native response generation
     */
    Date getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * Track ad impression.
     */
    void trackImpression() {
        // A null URL sends nothing. Both the response and any error are ignored.
        if(getImpressionTrackingUrl() != null) {
            AsyncHttpRequest.executeRequest(getImpressionTrackingUrl(), new AsyncHttpRequest.ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {

                }

                @Override
                public void onError(int statusCode, String errorMessage, String responseString) {

                }
            });
        }
    }

    /**
     * Method is invoked when NativeAd is attached to some view and is to be used by
     * each provider implementation to attach View to the content of the native ad
     * @param nativeAdView whole view
     */
    void attachToView(NativeAdView nativeAdView) {}

    /**
     * Method is invoked when NativeAd is detached from view and is to be used by
     * each provider implementation to detach View from the content of the native ad
     */
    void detachFromView() {}

    /**
     * This method is called automatically when the user clicks on a native ad.
     * @param context current Context
     *
     */
    void displayAndHandleClick(Context context) {
        // The browser is opened before the listener runs. The listener is notified even when there
        // is no click URL.
        openInExternalBrowser(context);

        if(onAdClickListener != null) {
            onAdClickListener.onAdClick();
        }
    }

    /**
     * Opens a web page in an external browser
     * @param context current Context
     */
    protected void openInExternalBrowser(Context context) {
        if(getClickUrl() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()));
            // NEW_TASK is required to start an activity from a non-Activity context, such as the
            // application context.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } else {
            AdsATALog.i("#WelviToNative: Can't display ad. Click URL is empty");
        }
    }

    /**
     * @return true if the NativeAd is expired
     */
    public boolean isExpired() {
        // Expiry is strict: an ad whose date equals the current millisecond is not yet expired. A
        // null date never expires.
        return (expiredDate != null && expiredDate.before(new Date()));
    }

    /**
     * Set date after that object is expired
     */
    protected void setExpiredDate(Date date) {
        //if equals - nothing to do
        if(expiredDate != null && expiredDate.equals(date)) {
            return;
        }
        // The date must not be null, because getTime is called on it below.
        expiredDate = date;
        if(expiredFuture != null) {
            // cancel(false) lets a callback that is already running finish and drops one that is
            // still pending.
            expiredFuture.cancel(false);
            expiredFuture = null;
        }
        // Keeps a reference to the ad, because inside the Runnable "this" means the Runnable.
        NativeAd self = this;
        // The division truncates before rounding. For example, 239999 ms gives a 239 s delay. A
        // past date gives a zero or negative delay, so the task runs at once.
        int delay = Math.round((expiredDate.getTime() - new Date().getTime()) / 1000l);
        expiredFuture = worker.schedule(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the timer fires, so one set after scheduling is still
                // called. If none is set, expiry shows only through isExpired.
                if(onAdExpiredListener != null) {
                    // Posting to the main looper makes onAdExpired run on the UI thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onAdExpiredListener.onAdExpired(self);
                        }
                    });
                }
            }
        }, delay, TimeUnit.SECONDS);
    }

    /**
     * Set On Ad Expired Listener
     * @param onAdExpiredListener OnAdExpiredListener
     */
    public void setOnAdExpiredListener(OnAdExpiredListener onAdExpiredListener) {
        this.onAdExpiredListener = onAdExpiredListener;
    }

    /**
     * Set On Ad Click Listener
     * @param onAdClickListener OnAdClickListener
     */
    void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    /**
     * Simple output of native response fields
     */
    @Override
    public String toString() {
        // Calls every getter, so the provider data behind them must be available.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("\n");
        sb.append("Title:                 ").append(getTitle()).append("\n");
        sb.append("DescriptionText:       ").append(getDescriptionText()).append("\n");
        sb.append("IconUrl:               ").append(getIconUrl()).append("\n");
        sb.append("IconWidth:             ").append(getIconWidth()).append("\n");
        sb.append("IconHeight:            ").append(getIconHeight()).append("\n");
        sb.append("ImageUrl:              ").append(getImageUrl()).append("\n");
        sb.append("ImageWidth:            ").append(getImageWidth()).append("\n");
        sb.append("ImageHeight:           ").append(getImageHeight()).append("\n");
        sb.append("CtaText:               ").append(getCtaText()).append("\n");
        sb.append("ClickUrl:              ").append(getClickUrl()).append("\n");
        sb.append("ImpressionTrackingUrl: ").append(getImpressionTrackingUrl()).append("\n");
        sb.append("StarRaiting:           ").append(getStarRaiting()).append("\n");
        sb.append("TimeStamp:             ").append(getTimeStamp()).append("\n");
        return sb.toString();
    }

    /**
     * Invoked on an OnExpiredListener when the ad is expired
     */
    public interface OnAdExpiredListener {
        /**
         * @param nativeAd the ad object that expired
         */
        void onAdExpired(NativeAd nativeAd);
    }

    /**
     * Invoked on an OnAdClickListener when the ad is clicked
     */
    public interface OnAdClickListener {
        void onAdClick();
    }

}
