/*
 * Loads a video interstitial whose payload is a VAST document: on load success it parses the VAST,
 * picks portrait or landscape from the first media file, and hands on to InterstitialAd. Showing
 * starts a skip timer that later marks the ad closable. VideoAdView drives playback and calls back
 * into trackImpression, adShow, click, setCanBeClosed and showFailed. Once the skip timer, a
 * click, or the view's error, completion or wait-limit path sets the closable flag, it stays set.
 */
package co.welvito.ads.rtb;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Video version of {@link InterstitialAd}.
 */

public class VideoAd extends InterstitialAd {
    private static final int SKIP_SECONDS = 5;

    private VASTAd mVastAd;
    private ScheduledFuture future;
    private ScheduledExecutorService worker;
    /**
     * Starts from the display's shape and is replaced by the media file's shape once a VAST loads.
     */
    private int mScreenOrientation;
    /**
     * Only ever set to true, through setCanBeClosed, and read through canBeClosed.
     */
    boolean mCanBeClosed = false;

    public VideoAd(Context context, String key, String options) {
        super(context, key, options);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // A square display counts as landscape, e.g. 1080x1080.
        if  (height > width) {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    int getScreenOrientation() {
        return mScreenOrientation;
    }

    VASTAd getVastAd() {
        return mVastAd;
    }

    @Override
    Uri.Builder createUriBuilder(Context context) {
        return RequestManager.baseUrlBuilder(context, "ad", WelviTo.MASK_VIDEO);
    }

    @Override
    View createView() {
        return new VideoAdView(getContext(), this);
    }

    /**
     * Parses the VAST response and takes the screen orientation from the first media file.
     */
    @Override
    void loadSuccess(int providerId) {
        VASTParser parser = new VASTParser();

        if (getAd().getVAST() != null) {
            mVastAd = parser.parse(getAd().getVAST());

            if (mVastAd == null) {
                loadFailed("Video ad parsing error. VAST is invalid");
            } else {
                // check ad orientation
                if (mVastAd.creative != null) {
                    if (mVastAd.creative.mediaFiles.size() > 0) {
                        VASTAd.MediaFile mediaFile = mVastAd.creative.mediaFiles.get(0);
                        // Width and height are 0 when their attributes are missing or malformed,
                        // so such a file counts as landscape.
                        if (mediaFile.height > mediaFile.width) {
                            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else {
                            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    }
                }

                // Reached only when the VAST parsed; both failure branches report through
                // loadFailed instead.
                super.loadSuccess(providerId);
            }
        } else {
            loadFailed("Video ad format error. VAST is null");
        }
    }

    @Override
    void trackImpression() {
        VASTHelper.trackImpression(getVastAd());
    }

    @Override
    void adShow() {
        startSkipTimer();
        super.adShow();
    }

    /**
     * A positive skip value from the ad wins; 0 or a negative value falls back to 5 seconds.
     */
    private int getSkipTime() {
        if (getAd().getSkip() > 0) {
            return getAd().getSkip();
        } else {
            return SKIP_SECONDS;
        }
    }

    void startSkipTimer() {
        // Blocks a second timer when adShow runs again before the first fires; once it fires both
        // fields are cleared, so a later call schedules a new one.
        if (worker != null || future != null) {
            return;
        }

        worker = Executors.newSingleThreadScheduledExecutor();
        future = worker.schedule(new Runnable() {
            @Override
            public void run() {
                future = null;
                // The executor's thread ends once this task is done.
                worker.shutdown();
                worker = null;
                // This runs on the executor thread, so the onAdCanBeClosed callback is invoked off
                // the main thread on this path.
                setCanBeClosed();
            }
        }, getSkipTime(), TimeUnit.SECONDS);
    }

    @Override
    void click() {
        // A click makes the ad closable at once, even before the skip time has passed.
        setCanBeClosed();
        // using only first item
        List<String> clickUrls = mVastAd.creative != null ? mVastAd.creative.videoClicks : null;
        if (clickUrls != null && clickUrls.size() > 0) {
            openClickUrl(clickUrls.get(0));
        }

        super.click();
    }

    void setCanBeClosed() {
        mCanBeClosed = true;

        if (mOnAdCanBeClosed != null) {
            mOnAdCanBeClosed.onAdCanBeClosed();
        }
    }

    @Override
    boolean canBeClosed() {
        return mCanBeClosed;
    }
}
