/*
 * Shows a VideoAd as a black full-screen frame holding a VideoView, a bottom-left countdown label
 * and a centered spinner. Attaching to a window posts the start of playback of the first media
 * file. The first prepare then fires start and impression tracking, shows the ad, starts a
 * half-second timer for the countdown and quartile events, and makes the frame clickable.
 * Completion, errors and a ten-second wait limit each make the ad closable, and onPause and
 * onResume hold and restore the playback position.
 */
package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import co.welvito.logger.AdsATALog;

import java.util.Timer;
import java.util.TimerTask;

public class VideoAdView extends FrameLayout implements IAdView {
    private static final int MAX_WAIT_LOAD_TIME_SECONDS = 10;

    private VideoAd mVideoAd;
    private ProgressBar mProgressBar;
    private VideoView mVideoView;
    private TextView mVideoTimeline;
    private Timer mVideoTimer;
    private Handler mHandler;

    public VideoAdView(@NonNull Context context, VideoAd videoAd) {
        super(context);

        mVideoAd = videoAd;
        // Bound to the main looper so the playback start runs on the UI thread, where views such
        // as VideoView are driven.
        mHandler = new Handler(Looper.getMainLooper());
        
        setBackgroundColor(Color.BLACK);

        LayoutParams layoutParams;
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        mVideoView = new VideoView(getContext());
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                AdsATALog.e("co.welvito.ads.rtb.VideoAdView: onError: " + what + " " + extra);

                // Makes the ad closable before reporting the failure. Returning true marks the
                // error handled, so VideoView does not go on to call the completion listener.
                mVideoAd.setCanBeClosed();
                mVideoAd.showFailed();

                return true;
            }
        });
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        addView(mVideoView, layoutParams);

        float scale = getResources().getDisplayMetrics().density;
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Margins are 5 dp scaled by screen density, e.g. 15 px at density 3.0.
        layoutParams.setMargins(0, (int) (5 * scale), (int) (5 * scale), 0);
        mVideoTimeline = new TextView(getContext());
        mVideoTimeline.setText("buffering...");
        mVideoTimeline.setTextColor(0xff999999);
        addView(mVideoTimeline, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(getContext());
        addView(mProgressBar, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

                // Posted rather than run at once, so playback starts after attachment finishes. It
                // needs getVastAd() to be non-null, which holds once loadSuccess has parsed the
                // VAST.
                Runnable startPlayback = new Runnable() {
                    @Override
                    public void run() {
                        VASTAd.MediaFile mediaFile = null;
                        VASTAd.Creative creative = mVideoAd.getVastAd().creative;
                        if (creative != null && creative.mediaFiles.size() > 0 ) {
                            mediaFile = mVideoAd.getVastAd().creative.mediaFiles.get(0);
                        }

                        // A VAST without a Linear creative, or a media file without a URL, fails
                        // the show right away.
                        if (mediaFile != null && mediaFile.url != null) {
                            if (mVideoView != null) {
                                mVideoView.setVideoURI(Uri.parse(mediaFile.url));
                                mVideoView.start();
                            } else {
                                mVideoAd.showFailed();
                            }

                            // let the ad be closed if the video has not started within the wait limit
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If isShown still reports false after 10 seconds, for example
                                    // because the media never prepared, the ad is made closable.
                                    if (!mVideoAd.isShown()) {
                                        mVideoAd.setCanBeClosed();
                                    }
                                }
                            }, MAX_WAIT_LOAD_TIME_SECONDS * 1000L);
                        } else {
                            mVideoAd.showFailed();
                        }
                    }
                };

                mHandler.post(startPlayback);
    }

    private void startTimer() {
        // Ticks every 500 ms after a 500 ms delay on the Timer's own thread; each tick hops to the
        // UI thread, which needs the view's context to be an Activity.
        mVideoTimer = new Timer();
        mVideoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoView != null) {
                            int position = mVideoView.getCurrentPosition();
                            int duration = mVideoView.getDuration();
                            // Remaining seconds round up: a duration of 30000 and a position of
                            // 12400 leave 17600 ms, shown as 18.
                            long roundedCount = Math.round(Math.ceil((duration - position) / 1000.0));

                            // A quartile fires when the position crosses its mark between two
                            // ticks. The marks use integer division, so 30002/4*3 gives 22500.
                            // A tick that crosses several marks sends each of their events.
                            if (position >= duration/4 && position > prevPlaybackTime && prevPlaybackTime < duration/4) {
                                VASTHelper.trackEvent(mVideoAd.getVastAd(), "firstQuartile");
                            }
                            if (position >= duration/2 && position > prevPlaybackTime && prevPlaybackTime < duration/2) {
                                VASTHelper.trackEvent(mVideoAd.getVastAd(), "midpoint");
                            }
                            if (position >= duration/4 * 3 && position > prevPlaybackTime && prevPlaybackTime < duration/4 * 3) {
                                VASTHelper.trackEvent(mVideoAd.getVastAd(), "thirdQuartile");
                            }

                            // prevPlaybackTime starts at 0, so the first tick past a mark fires
                            // it; seeking back below a mark and playing past it again fires it
                            // again.
                            prevPlaybackTime = position;
                            mVideoTimeline.setText(String.format("%s seconds remaining...", roundedCount));
                        }
                    }
                });
            }
        }, 500, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown of an ad closed before its video ended.
        if (mVideoTimer != null) {
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VASTHelper.trackEvent(mVideoAd.getVastAd(), "complete");

            if (mVideoTimer != null) {
                mVideoTimer.cancel();
                mVideoTimer = null;
            }

            if (mVideoView != null) {
                mVideoView.suspend();
                mVideoView.stopPlayback();
                // Dropped so that onResume does not play the ended video again.
                mVideoView = null;
            }

            // Closable is set before videoComplete, so canBeClosed already returns true while
            // videoComplete runs.
            mVideoAd.setCanBeClosed();
            mVideoAd.videoComplete();
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The spinner hides on every prepare, including repeated ones.
            mProgressBar.setVisibility(View.GONE);
            // A player prepared again, when its surface comes back, keeps the first start and timer.
            if (mVideoAd.isShown()) {
                return;
            }
            VASTHelper.trackEvent(mVideoAd.getVastAd(), "start");
            mVideoAd.trackImpression();
            mVideoAd.adShow();
            startTimer();
            // Taps do nothing until the first prepare, since the click listener is only installed
            // here.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoAd.click();
                }
            });
        }
    };

    /**
     * Playback position in ms at the previous timer tick, compared against each quartile mark.
     */
    int prevPlaybackTime = 0;
    /**
     * Position in ms saved by onPause and sought back to by onResume.
     */
    private int position = 0;

    @Override
    public void onPause() {
        // Sent on every pause, even after completion has released the video view.
        VASTHelper.trackEvent(mVideoAd.getVastAd(), "pause");

        if (mVideoView != null) {
            position = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        VASTHelper.trackEvent(mVideoAd.getVastAd(), "resume");

        if (mVideoView != null) {
            // Without an earlier onPause the saved position is 0, so playback then restarts from
            // the beginning.
            mVideoView.seekTo(position);
            mVideoView.start();
        }
    }
}
