/*
 * Full-screen video ad view that plays a downloaded creative, then switches to the static image
 * with the download and close buttons inherited from InHouseView. initView builds the overlay of
 * skip button, mute button and remaining-time label, and reveals the skip button after the ad's
 * skip timer. prepareForShow loads the cached image for the current orientation and, on the first
 * call only, starts playback after a delay on the main looper, where a Timer then drives the
 * countdown. Completion, skipping or detachment tear the video down through destroyVideoView, and
 * completion of a reward ad reports the reward.
 */
package co.welvito.inhouse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.inhouse.Ad;
import co.welvito.inhouse.InterstitialAd;
import co.welvito.inhouse.common.VideoTimerTask;
import co.welvito.inhouse.drawable.BackgroundButtonVideoSettings;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InHouseVideoView extends InHouseView {

    private VideoView mVideoView;
    private TextView mVideoTimeline;
    private Button mBtnSkip;
    private Button mBtnMute;
    private Timer mVideoTimer;
    private InterstitialAd mInterstitialAd;
    private Boolean isVideoMute = false;
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the main looper, so startVideoAd's runnable touches views on the UI thread whatever
     * thread calls prepareForShow.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Non-null only while the skip-reveal task is pending; the task clears both fields itself.
     */
    private ScheduledExecutorService worker;
    private ScheduledFuture future;
    /** Set after the first show, so a rotation neither restarts the video nor reports the show again. */
    private boolean isShown;

    public InHouseVideoView(Context context, Ad ad, InterstitialAd interstitialAd, InterstitialAdEventListener interstitialAdEventListener) {
        super(context, ad, interstitialAdEventListener);
        mInterstitialAd = interstitialAd;
    }

    /*
    Layout
     */
    @Override
    protected void initView(InterstitialAdEventListener listener) {
        // Init Super
        super.initView(listener);

        // Must run before the VideoView is created, because the listeners are read from these
        // fields when attached below.
        createVideoViewListeners();

        // Make unvisible super buttons
        mBtnDownload.setVisibility(View.GONE);
        // Download and close stay hidden until the video completes or is skipped; showImage brings
        // them back.
        mBtnClose.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mVideoView = new VideoView(getContext());
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        addView(mVideoView, params);


        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRL.setMargins(20, 20, 0, 0);

        mBtnSkip = new Button(this.getContext());
        mBtnSkip.setTag("BUTTON_NAME_SKIP");
        mBtnSkip.setText("Skip");
        mBtnSkip.setBackgroundDrawable(new BackgroundButtonVideoSettings());
        mBtnSkip.setTextColor(Color.DKGRAY);
        addView(mBtnSkip, paramsRL);

        // A skip timer of 0 or more hides the button and a negative one leaves it visible from the
        // start; with exactly 0 it is never revealed here, since the reveal below needs a positive
        // value.
        if (mAd.getVideo() != null) {
            if (mAd.getVideo().getSkipTimer() >= 0)
                mBtnSkip.setVisibility(View.GONE);
        }

        if (mAd.getVideo() != null) {
            if (mAd.getVideo().getSkipTimer() > 0) {
                // The null checks keep a second initView call from scheduling another reveal while
                // one is pending.
                if (worker == null && future == null) {
                    worker = Executors.newSingleThreadScheduledExecutor();
                    future = worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            future = null;
                            worker.shutdown();
                            worker = null;
                            // The executor thread may not touch views, so the change is posted to
                            // the UI thread; a skip timer of 5 shows the button 5 seconds after
                            // initView.
                            mBtnSkip.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBtnSkip.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, mAd.getVideo().getSkipTimer(), TimeUnit.SECONDS);
                }
            }
        }

        paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRL.setMargins(0, 20, 20, 0);

        mBtnMute = new Button(this.getContext());
        mBtnMute.setTag("BUTTON_NAME_MUTE");
        mBtnMute.setText("Mute");
        mBtnMute.setBackgroundDrawable(new BackgroundButtonVideoSettings());
        mBtnMute.setTextColor(Color.DKGRAY);
        addView(mBtnMute, paramsRL);

        mVideoTimeline = new TextView(this.getContext());
        // This literal placeholder shows until updateTimeLine first formats a real count.
        mVideoTimeline.setText("%s seconds remaining...");

        paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRL.setMargins(20, 0, 0, 20);

        addView(mVideoTimeline, paramsRL);
    }

    private void createVideoViewListeners() {

        onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoTimer != null) {
                    mVideoTimer.cancel();
                    mVideoTimer = null;
                }

                // Switches to the image only when an image was queued and both views still exist.
                if (mInterstitialAd.isImageTypeInitialized() && mImageAdView != null && mVideoView != null) {
                    hideVideo();
                    showImage();
                }

                // The reward is granted only on natural completion; skipVideo never calls it.
                if (mInterstitialAd.isRewardTypeInitialized()) {
                    onAdRewardComplete();
                }
            }
        };

        onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept so toggleMute can set the volume; before this fires, toggling only flips
                // the flag and the player catches up on a later toggle.
                mMediaPlayer = mp;
            }
        };
    }

    /*
        Show ad
     */
    @Override
    public void prepareForShow() {
        if (mInterstitialAd.isImageTypeInitialized()) {
            // Runs on every call, so after a rotation the image for the new mOrientationShow is
            // decoded again from the cache folder.
            File file = new File(String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(mImageURLMap.get(mOrientationShow))));
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                mImageAdView.setImageBitmap(myBitmap);

                // Image-only ads report the show here; when a video exists, the show is reported
                // when playback starts instead.
                if (!mInterstitialAd.isVideoTypeInitialized() && !isShown) {
                    onAdShow();
                }
            } else {
                if (!mInterstitialAd.isVideoTypeInitialized() && !isShown) {
                    onAdShowFailed();
                }
            }
        }

        if (mInterstitialAd.isVideoTypeInitialized() && !isShown) {
            if (mAd != null && mAd.getVideo() != null) {
                File file = new File(String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(mAd.getVideo().getDownload())));
                if (file.exists()) {
                    mVideoView.setVideoURI(Uri.parse(file.getAbsolutePath()));

                    startVideoAd(700);
                } else {
                    onAdShowFailed();
                }
            } else {
                onAdShowFailed();
            }
        }
        // Set even when the show failed, so a failure is reported only once.
        isShown = true;
    }

    private void startVideoAd(int waiting) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    // Video ads report onAdShow when playback starts
                    onAdShow();
                    mVideoView.start();

                    mVideoTimer = new Timer();
                    // The countdown ticks every 500 ms on the Timer's own thread, first after 500
                    // ms. It is cancelled when playback completes or the video view goes.
                    mVideoTimer.scheduleAtFixedRate(new VideoTimerTask((Activity) getContext(), InHouseVideoView.this), 500, 500);
                } else {
                    onAdShowFailed();
                }
            }
        };
        startRunnable(runnable, waiting);
    }

    private void startRunnable(Runnable runnable, int waiting)
    {
        // A delay of 0 posts the runnable for the next pass of the main loop; either way it runs
        // on the main thread.
        if (waiting != 0) {
            mHandler.postDelayed(runnable, waiting);
        } else {
            mHandler.post(runnable);
        }
    }

    public void updateTimeLine() {
        if (mVideoView != null) {
            // Rounds the remaining milliseconds up to whole seconds: duration 15000 and position
            // 12300 leave 2700 ms, shown as "3 seconds remaining...".
            long time = Math.round(Math.ceil((mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000.0));
            mVideoTimeline.setText(String.format("%s seconds remaining...", time));
        }
    }

    /*
        Button handlers
     */
    @Override
    public void clickAd(){
        super.clickAd();
        onAdClick();
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // One listener serves all four buttons and must tell them apart, for example by the tags
        // set in initView; call this only after initView, since the mute and skip buttons are
        // created there.
        mBtnDownload.setOnClickListener(listener);
        mBtnClose.setOnClickListener(listener);
        mBtnMute.setOnClickListener(listener);
        mBtnSkip.setOnClickListener(listener);
    }

    @Override
    public void closeView() {
        // Only reports the close; stopping playback is left to onDetachedFromWindow.
        onAdClose();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the video and its countdown, so a closed ad leaves no Timer running.
        destroyVideoView();
    }

    /**
     * Stops the countdown. Nulling the field makes repeated calls do nothing and makes a pending
     * startVideoAd report show failure.
     */
    private void destroyVideoView() {
        if (mVideoTimer != null) {
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
        if (mVideoView != null) {
            mVideoView.suspend();
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    public void skipVideo() {
        // Unlike completion, this shows the download and close buttons without checking that an
        // image was initialized, and it reports no reward.
        hideVideo();
        showImage();
    }

    private void showImage() {
        mBtnDownload.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);
    }

    private void hideVideo() {
        destroyVideoView();
        mVideoTimeline.setVisibility(View.GONE);
        mBtnSkip.setVisibility(View.GONE);
        mBtnMute.setVisibility(View.GONE);
    }

    public void toggleMute() {
        // Volume 0 silences both channels and 1 restores the player's full volume.
        isVideoMute = !isVideoMute;
        if (mMediaPlayer != null) {
            if (isVideoMute)
                mMediaPlayer.setVolume(0, 0);
            else
                mMediaPlayer.setVolume(1, 1);

        }
    }
}
