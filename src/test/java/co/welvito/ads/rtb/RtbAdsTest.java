/*
 * Exercises the RTB provider for interstitial, video, rewarded, banner and audio ads against the
 * StubAdServer, mostly with a config whose only provider is RTB. showInAdActivity builds the
 * AdActivity from the Intent the library started, because Robolectric only records started
 * activities. Outcomes are read from the base class's event strings, from the tracking paths in
 * server.requests(), and from the Timer- and pool- threads started during a step. Audio tests
 * record AudioAd callbacks through RecordingAudioListener and register ShadowMediaPlayer media for
 * the server's audio URL before play.
 */
package co.welvito.ads.rtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import co.welvito.WelviToTestBase;
import co.welvito.adbanner.BannerAdContainer;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RtbAdsTest extends WelviToTestBase {
    /**
     * This is the single provider of every config built here, so RTB is the provider in each
     * expected event string.
     */
    private static final String RTB = "{\"id\":\"40\",\"name\":\"RTB\",\"ecpm\":\"1\",\"weight\":\"10\",\"credentials\":{\"options\":\"\"}}";

    /**
     * Example: config("video") gives {"video":{"providers":[RTB],"settings":{...}}}. The rewarded
     * test expects these currency settings back as "rewarded:RTB:gems:3".
     */
    private static String config(String adType) {
        return "{\"" + adType + "\":{\"providers\":[" + RTB + "],\"settings\":{\"currency_name\":\"gems\",\"currency_amount\":\"3\"}}}";
    }

    /**
     * Kept so a test can destroy the AdActivity itself once the ad is closed.
     */
    private ActivityController<AdActivity> adActivityController;

    /**
     * Shows the ad type through its RTB-only waterfall, with any data files named and given after
     * it, and starts the AdActivity it asks for.
     */
    private AdActivity showInAdActivity(String adType, int mask, String... files) throws Exception {
        // config.json comes first, then the extra name/content pairs, which replace files of the
        // same name copied from stubs/data.
        List<String> served = new ArrayList<>(Arrays.asList("config.json", config(adType)));
        served.addAll(Arrays.asList(files));
        serve(served.toArray(new String[0]));
        // The listener is set before the ad is shown, so its start and close events reach events.
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, mask);
        WelviTo.showInterstitialAd(adType);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it. add
        // returns true, which ends the wait on the first intent.
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return intent != null && started.add(intent);
        });
        // setup takes the AdActivity through create, start and resume, with that Intent as its
        // own.
        adActivityController = Robolectric.buildActivity(AdActivity.class, started.get(0)).setup();
        return adActivityController.get();
    }

    /** Plays the ad's video to its end, as the player would. */
    private static void playToEnd(AdActivity adActivity) {
        VideoView video = find(adActivity.getWindow().getDecorView(), VideoView.class);
        // The shadow only keeps the listeners. Calling them prepared, then completed, stands for a
        // full playback.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    @Test
    public void htmlInterstitialShowsInAdActivityAndCloses() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.INTERSTITIAL, WelviTo.MASK_INTERSTITIAL);
        // No VideoView means the HTML format was shown rather than video.
        assertTrue(find(adActivity.getWindow().getDecorView(), VideoView.class) == null);

        adActivity.onBackPressed();
        waitFor(() -> events.contains("closed:interstitial:RTB"));
        assertTrue(events.contains("started:interstitial:RTB"));
    }

    @Test
    public void vastVideoPlaysAndSendsItsTracking() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.VIDEO, WelviTo.MASK_VIDEO);
        playToEnd(adActivity);
        // The start request is checked only after the complete one has arrived.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/track/video/complete")));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/track/video/start")));
        assertTrue(events.contains("started:video:RTB"));

        adActivity.onBackPressed();
        waitFor(() -> events.contains("closed:video:RTB"));
    }

    @Test
    public void vastVideoPreparedAgainCountsOneStart() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.VIDEO, WelviTo.MASK_VIDEO);
        VideoView video = find(adActivity.getWindow().getDecorView(), VideoView.class);
        // The player is prepared again when its surface comes back, as after the app returns.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // A second onPrepared must not produce a second started event.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.stream().filter("started:video:RTB"::equals).count());
    }

    @Test
    public void vastVideoClosedBeforeItsEndLeavesNoThreadRunning() throws Exception {
        String ad = new String(Files.readAllBytes(Paths.get("stubs/data/ad-video.json")), StandardCharsets.UTF_8);
        // ad-video.json is served with its skip value lowered from 5 to 1, so the close button
        // comes sooner.
        AdActivity adActivity = showInAdActivity(AdType.VIDEO, WelviTo.MASK_VIDEO, "ad-video.json", ad.replace("\"skip\": 5", "\"skip\": 1"));
        VideoView video = find(adActivity.getWindow().getDecorView(), VideoView.class);
        // The snapshot is taken just before preparing, so only the threads the prepare starts are
        // counted; two are expected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        List<Thread> started = threadsStartedSince(before);
        assertEquals(2, started.size());

        // The close button shows once the skip time is over.
        View close = adActivity.getWindow().getDecorView().findViewWithTag("BUTTON_NAME_CLOSE");
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        adActivity.onBackPressed();
        adActivityController.destroy();
        // The wait needs both the close event and the end of every thread the prepare started.
        waitFor(() -> events.contains("closed:video:RTB") && started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void rewardedVideoPlayedToItsEndRewards() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.REWARDED, WelviTo.MASK_REWARDED);
        playToEnd(adActivity);
        // Playing the video to its end brings the reward, carrying the config's currency name and
        // amount.
        waitFor(() -> events.contains("rewarded:RTB:gems:3"));
    }

    @Test
    public void htmlBannerLoadsInTheContainer() throws Exception {
        serveConfig(config(AdType.BANNER));
        initialize(KEY, WelviTo.MASK_BANNER);
        BannerAdContainer container = new BannerAdContainer(activity);
        activity.setContentView(container);
        waitFor(() -> container.getChildCount() == 1);
        // RTB's banner is the library's own BannerAdView, not a network view.
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void bannerViewGivenANewKeyTakesATouchBeforeItsNextLoad() throws Exception {
        // The view is used on its own, without initialize, with a null second argument to setKey.
        BannerAdView banner = new BannerAdView(activity);
        banner.setKey(KEY, null);
        banner.load();
        // A non-null value shows the view has loaded its HTML through loadDataWithBaseURL.
        waitFor(() -> shadowOf(banner).getLastLoadDataWithBaseURL() != null);

        // A second setKey and then a touch. With no assertion, the test passes as long as neither
        // call throws.
        banner.setKey(KEY, null);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void audioAdLoadsPlaysPausesResumesAndCompletes() throws Exception {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = WelviTo.createAudioAd();
        audioAd.setAudioAdEventListener(new RecordingAudioListener(heard));
        audioAd.load();
        waitFor(() -> heard.contains("load"));

        // MediaInfo(8000, 0) gives the shadow player an 8 s duration and no preparation delay, for
        // the exact URL the ad plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/audio.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        audioAd.play();
        waitFor(() -> heard.contains("start"));
        audioAd.pause();
        audioAd.resume();
        // Nine seconds of looper time run past the 8 s duration, so the player completes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor(() -> heard.contains("complete"));
        // Resume tracking is waited for; pause tracking is then expected to be there too.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/track/audio/resume")));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/track/audio/pause")));
    }

    @Test
    public void skippedAudioAdStopsItsPlayback() throws Exception {
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = loadAudioAd(heard);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/audio.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        audioAd.play();
        waitFor(() -> heard.contains("start"));
        List<Thread> started = threadsStartedSince(before);
        // Playing starts one Timer- or pool- thread, which the skip must end.
        assertEquals(1, started.size());

        // Past the ad's skip time of 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        audioAd.skip();
        // Once skipped, the playback thread must end and isPlaying must report false.
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
        assertFalse(audioAd.isPlaying());
    }

    @Test
    public void audioAdWhoseMediaCannotLoadReportsAFailure() throws Exception {
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = loadAudioAd(heard);
        // setDataSource on this URL throws the IOException, and its message reaches the listener
        // after the media-error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url() + "/files/audio.mp3"), new IOException("unreachable"));
        audioAd.play();
        waitFor(() -> heard.contains("failed:Audio ad media error: unreachable"));
        assertFalse(heard.contains("start"));
    }

    @Test
    public void audioAdWithoutALinearCreativePlaysNothing() throws Exception {
        // This VAST has an InLine ad but no creatives. Loading still succeeds, but play leaves
        // nothing playing.
        serve("ad-audio.json", "{\"format\":\"vast\",\"provider_id\":5,\"vast\":\"<VAST version='3.0'><Ad><InLine><AdSystem>dsp</AdSystem></InLine></Ad></VAST>\"}");
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = loadAudioAd(heard);
        audioAd.play();
        assertFalse(audioAd.isPlaying());
    }

    @Test
    public void invalidVastIsReportedAsAFailure() throws Exception {
        // This VAST element holds no ads, so loading reports the parsing error instead of "load".
        serve("ad-audio.json", "{\"format\":\"vast\",\"provider_id\":5,\"vast\":\"<VAST version='3.0'></VAST>\"}");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = WelviTo.createAudioAd();
        audioAd.setAudioAdEventListener(new RecordingAudioListener(heard));
        audioAd.load();
        // Waits for any callback, then requires the first one to be the failure.
        waitFor(() -> !heard.isEmpty());
        assertEquals("failed:Audio ad parsing error. VAST is invalid", heard.get(0));
    }

    /** Initializes, then creates and loads an audio ad whose listener records into heard. */
    private AudioAd loadAudioAd(List<String> heard) {
        // The audio tests share this setup, which returns only after "load" is heard.
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        AudioAd audioAd = WelviTo.createAudioAd();
        audioAd.setAudioAdEventListener(new RecordingAudioListener(heard));
        audioAd.load();
        waitFor(() -> heard.contains("load"));
        return audioAd;
    }

    /**
     * Records load, failure, start and complete. Playback info and skip-allow callbacks are
     * ignored.
     */
    private static final class RecordingAudioListener implements AudioAdEventListener {
        private final List<String> heard;

        RecordingAudioListener(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onAudioAdLoad() {
            heard.add("load");
        }

        @Override
        public void onAudioAdFailed(String error) {
            heard.add("failed:" + error);
        }

        @Override
        public void onAudioAdStart() {
            heard.add("start");
        }

        @Override
        public void onAudioAdPlaybackInfo(int duration, int currentTime) {
        }

        @Override
        public void onAudioAdSkipAllow(boolean skip) {
        }

        @Override
        public void onAudioAdComplete() {
            heard.add("complete");
        }
    }
}
