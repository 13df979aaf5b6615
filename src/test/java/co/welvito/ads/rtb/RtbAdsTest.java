package co.welvito.ads.rtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import co.welvito.WelviToTestBase;
import co.welvito.adbanner.BannerAdContainer;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RtbAdsTest extends WelviToTestBase {
    private static final String RTB = "{\"id\":\"40\",\"name\":\"RTB\",\"ecpm\":\"1\",\"weight\":\"10\",\"credentials\":{\"options\":\"\"}}";

    private static String config(String adType) {
        return "{\"" + adType + "\":{\"providers\":[" + RTB + "],\"settings\":{\"currency_name\":\"gems\",\"currency_amount\":\"3\"}}}";
    }

    /** Shows the ad type through its RTB-only waterfall and starts the AdActivity it asks for. */
    private AdActivity showInAdActivity(String adType, int mask) throws Exception {
        serveConfig(config(adType));
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, mask);
        WelviTo.showInterstitialAd(adType);
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return intent != null && started.add(intent);
        });
        return Robolectric.buildActivity(AdActivity.class, started.get(0)).setup().get();
    }

    /** Plays the ad's video to its end, as the player would. */
    private static void playToEnd(AdActivity adActivity) {
        VideoView video = find(adActivity.getWindow().getDecorView(), VideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    @Test
    public void htmlInterstitialShowsInAdActivityAndCloses() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.INTERSTITIAL, WelviTo.MASK_INTERSTITIAL);
        assertTrue(find(adActivity.getWindow().getDecorView(), VideoView.class) == null);

        adActivity.onBackPressed();
        waitFor(() -> events.contains("closed:interstitial:RTB"));
        assertTrue(events.contains("started:interstitial:RTB"));
    }

    @Test
    public void vastVideoPlaysAndSendsItsTracking() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.VIDEO, WelviTo.MASK_VIDEO);
        playToEnd(adActivity);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/track/video/complete")));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/track/video/start")));
        assertTrue(events.contains("started:video:RTB"));

        adActivity.onBackPressed();
        waitFor(() -> events.contains("closed:video:RTB"));
    }

    @Test
    public void rewardedVideoPlayedToItsEndRewards() throws Exception {
        AdActivity adActivity = showInAdActivity(AdType.REWARDED, WelviTo.MASK_REWARDED);
        playToEnd(adActivity);
        waitFor(() -> events.contains("rewarded:RTB:gems:3"));
    }

    @Test
    public void htmlBannerLoadsInTheContainer() throws Exception {
        serveConfig(config(AdType.BANNER));
        initialize(KEY, WelviTo.MASK_BANNER);
        BannerAdContainer container = new BannerAdContainer(activity);
        activity.setContentView(container);
        waitFor(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void audioAdLoadsPlaysPausesResumesAndCompletes() throws Exception {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = WelviTo.createAudioAd();
        audioAd.setAudioAdEventListener(new RecordingAudioListener(heard));
        audioAd.load();
        waitFor(() -> heard.contains("load"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/audio.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        audioAd.play();
        waitFor(() -> heard.contains("start"));
        audioAd.pause();
        audioAd.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor(() -> heard.contains("complete"));
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/track/audio/resume")));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/track/audio/pause")));
    }

    @Test
    public void invalidVastIsReportedAsAFailure() throws Exception {
        serve("ad-audio.json", "{\"format\":\"vast\",\"provider_id\":5,\"vast\":\"<VAST version='3.0'></VAST>\"}");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        List<String> heard = new ArrayList<>();
        AudioAd audioAd = WelviTo.createAudioAd();
        audioAd.setAudioAdEventListener(new RecordingAudioListener(heard));
        audioAd.load();
        waitFor(() -> !heard.isEmpty());
        assertEquals("failed:Audio ad parsing error. VAST is invalid", heard.get(0));
    }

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
