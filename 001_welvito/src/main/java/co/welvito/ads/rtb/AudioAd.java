/*
 * Plays an audio ad. InstreamaticLoader is tried first, and the RTB request inherited from RTBAd
 * is the fallback when that loader declines or reports failure. On the fallback path, loadSuccess
 * parses the VAST text into a VASTAd and play drives a MediaPlayer with an audio/mp3 file. A
 * half-second timer then reports progress, quartile tracking and changes in skippability to the
 * AudioAdEventListener. play, pause, resume and skip ask the loader first and touch the
 * MediaPlayer only when it returns false. The completion handler and skip both reset mediaPlayer,
 * mAudioTimer and prevPlaybackTime, which the timer also reads.
 */
package co.welvito.ads.rtb;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import co.welvito.common.WelviToContext;
import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioAd extends RTBAd implements InstreamaticLoader.InstreamaticLoaderListener {

  private WelviToContext welviToContext;
  private AudioAdEventListener audioAdEventListener;

  private Timer mAudioTimer;
  private VASTAd mVastAd;
  /**
   * Playback position in milliseconds at the previous timer tick. It is reset to 0 on completion
   * and skip, so the quartile events can fire again on a replay.
   */
  int prevPlaybackTime = 0;

  /**
   * Last skippability sent to the listener. It starts true, so the first tick reports only if the
   * ad is not yet skippable.
   */
  boolean skippable = true;

  private MediaPlayer mediaPlayer;
  private InstreamaticLoader instreamaticLoader;

  public AudioAd(WelviToContext welviToContext, String options) {
    super(welviToContext.getContext(), welviToContext.getSdkKey(), options);
    this.welviToContext = welviToContext;

    // The loader gets this object as its listener, and its callbacks below forward to
    // audioAdEventListener.
    instreamaticLoader = new InstreamaticLoader(welviToContext, this);
  }

  public void setAudioAdEventListener(AudioAdEventListener audioAdEventListener) {
    this.audioAdEventListener = audioAdEventListener;
  }

  VASTAd getVastAd() {
    return mVastAd;
  }

  @Override
  Uri.Builder createUriBuilder(Context context) {
    return RequestManager.baseUrlBuilder(context, "ad", WelviTo.MASK_AUDIO);
  }

  @Override
  void loadSuccess(int providerId) {
    VASTParser vastParser = new VASTParser();
    if (getAd().getVAST() != null) {
      // A null result from the parser means the VAST text is unusable, so it is reported as a load
      // failure instead of a loaded ad.
      mVastAd = vastParser.parse(getAd().getVAST());
      if (mVastAd == null) {
        loadFailed("Audio ad parsing error. VAST is invalid");
      } else {
        if (audioAdEventListener != null) {
          audioAdEventListener.onAudioAdLoad();
        }
      }
    } else {
      loadFailed("Video ad format error. VAST is null");
    }
  }

  @Override
  void loadFailed(String error) {
    if (audioAdEventListener != null) {
      audioAdEventListener.onAudioAdFailed(error);
    }
  }

  @Override
  public void onLoadSuccess() {
    if (audioAdEventListener != null) {
      audioAdEventListener.onAudioAdLoad();
    }
  }

  @Override
  public void onLoadFailed() {
    // on Instreamatic load failed we try to load welvito ad
    super.load();
  }

  @Override
  public void onAudioAdStart() {
    if (audioAdEventListener != null) {
      audioAdEventListener.onAudioAdStart();
    }
  }

  @Override
  public void onAudioAdComplete() {
    if (audioAdEventListener != null) {
      audioAdEventListener.onAudioAdComplete();
    }
  }

  @Override
  public void load() {
    // A false return from the loader means it will not serve this ad, so the regular RTB request
    // runs instead.
    if (!instreamaticLoader.load()) {
      super.load();
    }
  }

  @Override
  void click() {

  }

  @Override
  void trackImpression() {
    VASTHelper.trackImpression(getVastAd());
  }

  private void startTimer() {
    mAudioTimer = new Timer();
    // The timer first fires after 500 ms and then every 500 ms. The tick casts the context to
    // Activity to reach the UI thread, so this playback path needs an Activity context.
    mAudioTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A tick already queued when completion or skip nulled the timer finds null here and
            // does nothing.
            if (mAudioTimer != null) {
              int currentTime = mediaPlayer.getCurrentPosition();
              int duration = mediaPlayer.getDuration();

              // Each quartile event fires once, on the tick that crosses its boundary. Example:
              // duration 8000 gives boundaries 2000, 4000 and 6000, so a tick moving from 1500 to
              // 2500 fires firstQuartile, and one from 1500 to 4500 fires it and midpoint.
              if (currentTime >= duration/4 && currentTime > prevPlaybackTime && prevPlaybackTime < duration/4) {
                VASTHelper.trackEvent(getVastAd(), "firstQuartile");
              }
              if (currentTime >= duration/2 && currentTime > prevPlaybackTime && prevPlaybackTime < duration/2) {
                VASTHelper.trackEvent(getVastAd(), "midpoint");
              }
              // The division happens before the multiplication, so a duration of 8002 gives 2000 *
              // 3 = 6000 as the boundary.
              if (currentTime >= duration/4 * 3 && currentTime > prevPlaybackTime && prevPlaybackTime < duration/4 * 3) {
                VASTHelper.trackEvent(getVastAd(), "thirdQuartile");
              }

              prevPlaybackTime = currentTime;

              if (audioAdEventListener != null) {
                audioAdEventListener.onAudioAdPlaybackInfo(duration, currentTime);
              }

              // Only a change is reported. With a skipTime of 5, the listener gets false on the
              // first tick and then a single true once the position reaches 5000 ms.
              boolean skippable = isSkippable();
              if (audioAdEventListener != null && skippable != AudioAd.this.skippable) {
                audioAdEventListener.onAudioAdSkipAllow(skippable);
              }
              AudioAd.this.skippable = skippable;
            }
          }
        });

      }
    }, 500, 500);
  }

  public void play() {
    if (instreamaticLoader.play()) {
      return;
    }

    // A VAST ad without a Linear creative has nothing to play.
    if (getVastAd() == null || getVastAd().creative == null) {
      return;
    }

    // An existing player was already prepared, so play only resumes it and does not build a new
    // one.
    if (mediaPlayer != null) {
      resume();
      return;
    }

    VASTAd.MediaFile mediaFile = null;
    // The loop does not stop at a match, so the last file whose type is exactly "audio/mp3" wins.
    // With no such file, play does nothing.
    for (VASTAd.MediaFile mf : getVastAd().creative.mediaFiles) {
      if (mf.type.equals("audio/mp3")) {
        mediaFile = mf;
      }
    }
    if (mediaFile != null) {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          VASTHelper.trackEvent(getVastAd(), "start");
          startTimer();
          if (audioAdEventListener != null) {
            audioAdEventListener.onAudioAdStart();
          }
        }
      });
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          VASTHelper.trackEvent(getVastAd(), "complete");
          if (mAudioTimer != null) {
            mAudioTimer.cancel();
            mAudioTimer = null;
          }
          prevPlaybackTime = 0;
          if (audioAdEventListener != null) {
            audioAdEventListener.onAudioAdComplete();
          }
        }
      });
      try {
        mediaPlayer.setDataSource(mediaFile.url);
        // prepare is the blocking MediaPlayer call, so an I/O failure lands in the catch below
        // before start is reached.
        mediaPlayer.prepare();
      } catch (IOException e) {
        e.printStackTrace();
        // The player is dropped, so a later play() tries again.
        mediaPlayer.release();
        mediaPlayer = null;
        loadFailed("Audio ad media error: " + e.getMessage());
        return;
      }
      mediaPlayer.start();
    }
  }

  public boolean isPlaying() {
    // Returns true when either the loader's playback or the local player is running.
    return instreamaticLoader.isPlaying() || (mediaPlayer != null && mediaPlayer.isPlaying());
  }

  public void pause() {
    if (instreamaticLoader.pause()) {
      return;
    }

    // The check against isPlaying keeps a second pause from sending another pause event.
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      VASTHelper.trackEvent(getVastAd(), "pause");
    }
  }

  public void resume() {
    // Resuming goes through the loader's play, the same entry point play uses.
    if (instreamaticLoader.play()) {
      return;
    }

    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
      VASTHelper.trackEvent(getVastAd(), "resume");
    }
  }

  public void rewind() {
    if (mediaPlayer != null) {
      mediaPlayer.seekTo(0);
      VASTHelper.trackEvent(getVastAd(), "rewind");
    }
  }

  /**
   * Returns false until both a parsed VAST ad and a player exist. The extension skipTime is read
   * first, then skipTime2, and with neither the ad is skippable at any time. Only the text before
   * the first ":" is used, as whole seconds, so "15:00" gives 15 and a position of 14999 ms (14 s)
   * is not yet skippable. A non-numeric first part makes Integer.parseInt throw
   * NumberFormatException.
   */
  public boolean isSkippable() {
    boolean result = false;
    if (getVastAd() != null && mediaPlayer != null) {
      String skipTime = getVastAd().extensions.get("skipTime");
      if (skipTime == null) {
        skipTime = getVastAd().extensions.get("skipTime2");
      }
      if (skipTime != null) {
        String[] comp = skipTime.split(":");
        int skipSec = Integer.parseInt(comp[0]);
        int currentTime = mediaPlayer.getCurrentPosition() / 1000;
        result = currentTime >= skipSec;
      } else {
        result = true;
      }
    }
    return result;
  }

  public void skip() {
    if (instreamaticLoader.skip()) {
      return;
    }

    // Skipping is ignored until isSkippable allows it, so a request made too early has no effect.
    if (mediaPlayer != null && isSkippable()) {
      mediaPlayer.stop();
      VASTHelper.trackEvent(getVastAd(), "skip");
      // Stops the polling and frees the player; a later play() starts the ad again.
      if (mAudioTimer != null) {
        mAudioTimer.cancel();
        mAudioTimer = null;
      }
      prevPlaybackTime = 0;
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }
}
