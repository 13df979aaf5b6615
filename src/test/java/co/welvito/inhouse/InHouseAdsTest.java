/*
 * Exercises the in-house ad path against served configs and in-house data. Most tests serve a
 * config that enables the inhouse flag and lists one StartApp network for image or video. They
 * start the SDK twice so that the second start reads the cached in-house settings, then show, tap,
 * play or rotate the resulting InHouseActivity. Helpers run in a fixed order: serve,
 * startTwiceWithInHouse, showInHouse, then drive views by tag and wait on listener event strings
 * or recorded server requests. The last test builds an InterstitialAd straight from a hand-saved
 * settings entry to check that a failed load is reported.
 */
package co.welvito.inhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import co.welvito.WelviToTestBase;
import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.Utilities;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialListener;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InHouseAdsTest extends WelviToTestBase {
    /**
     * A single StartApp network with weight 10, so a real network stands behind InHouse; the first
     * test expects the queue [InHouse, StartApp].
     */
    private static final String STARTAPP = "{\"id\":\"5\",\"name\":\"StartApp\",\"ecpm\":\"1\",\"weight\":\"10\",\"credentials\":{\"appId\":\"startapp-app\",\"developerId\":\"startapp-dev\"}}";

    /**
     * For "image" this yields {"inhouse":true,"image":{"providers":[STARTAPP]}}, so only the given
     * type is configured.
     */
    private static String config(String adType) {
        return "{\"inhouse\":true,\"" + adType + "\":{\"providers\":[" + STARTAPP + "]}}";
    }

    /**
     * The first start fetches and caches the in-house settings, the next one queues InHouse first.
     */
    private void startTwiceWithInHouse(String adType, int mask) {
        // Uses the recording listener for both starts.
        startTwiceWithInHouse(adType, mask, interstitialListener);
    }

    /** As above, the second start with this listener. */
    private void startTwiceWithInHouse(String adType, int mask, InterstitialListener listener) {
        // The first start always uses the recording listener, and the caller's listener takes over
        // only for the second start, so a listener such as showOnLoad acts only once the settings
        // are cached.
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, mask);
        // Blocks until the first start has stored settings under providerInHouseParams_<adType>;
        // destroying earlier would leave the second start nothing to read.
        waitFor(() -> Utilities.readStringLocalData(activity, "providerInHouseParams_" + adType) != null);
        WelviTo.destroy();
        // Cleared so later assertions see only the second start's results.
        initialized.clear();
        WelviTo.setInterstitialListener(listener);
        initialize(KEY, mask);
    }

    /** The stand-in's in-house data with one text replaced. */
    private static String inHouseData(String text, String replacement) throws Exception {
        // The path is relative to the working directory; replace changes every occurrence, and
        // text that does not occur leaves the data unchanged.
        return new String(Files.readAllBytes(Paths.get("stubs/data/inhouse.json")), StandardCharsets.UTF_8)
                .replace(text, replacement);
    }

    private InHouseActivity showInHouse(String adType) {
        // The show is issued only once the type reports an available ad.
        waitFor(() -> WelviTo.isAvailableAd(adType));
        WelviTo.showInterstitialAd(adType);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity hands out each started intent once, so the first non-null one is
        // kept; add returns true and ends the wait.
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return intent != null && started.add(intent);
        });
        // Robolectric does not run started activities by itself, so the captured intent is used to
        // build InHouseActivity and take it through setup.
        return Robolectric.buildActivity(InHouseActivity.class, started.get(0)).setup().get();
    }

    @Test
    public void settingsAreCachedAndInHouseLeadsTheNextQueue() throws Exception {
        serveConfig(config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE);
        // Only StartApp is in the config, yet InHouse leads the queue on the second start.
        assertEquals("[InHouse, StartApp]", context().getProvidersQueues().get(AdType.IMAGE).toString());
    }

    @Test
    public void inHouseAdShowsFromTheFirstLoadCallback() throws Exception {
        // The app shows the ad as soon as it hears of the first load.
        InterstitialListener showOnLoad = (InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialListener.class}, (proxy, method, args) -> {
                    // Every callback is forwarded to the recording listener first so events are
                    // still logged; args[0] is the ad type passed to onFirstInterstitialLoad.
                    Object result = method.invoke(interstitialListener, args);
                    if (method.getName().equals("onFirstInterstitialLoad")) {
                        WelviTo.showInterstitialAd((String) args[0]);
                    }
                    return result;
                });
        serveConfig(config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE, showOnLoad);
        waitFor(() -> events.contains("firstLoad:image:InHouse"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The show issued inside the callback must have started InHouseActivity; a missing intent
        // compares as null instead of throwing.
        assertEquals(InHouseActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void offlineStartRetriesWithoutPilingUpThreads() throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the start runs offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Snapshot of live threads so that the retry thread can be picked out as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        WelviToInHouse.initializeSDK(activity, KEY, WelviTo.MASK_IMAGE, true);
        List<Thread> retry = threadsStartedSince(before);
        // An offline start must leave exactly one new thread behind.
        assertEquals(1, retry.size());
        // The first retry, ten seconds on, schedules the next one and lets its own thread end.
        assertTrue(within(15000, () -> !retry.get(0).isAlive()));
        // The saved network info is put back before the second, online start.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        WelviToInHouse.initializeSDK(activity, KEY, WelviTo.MASK_IMAGE, true);
    }

    @Test
    public void imageAdShowsAndItsClickIdGoesBackWithTheNextCredentialsRequest() throws Exception {
        // The promoted app is this app, so the stored click comes back to it.
        String inhouse = new String(Files.readAllBytes(Paths.get("stubs/data/inhouse.json")), StandardCharsets.UTF_8)
                .replace("com.example.promoted.image", activity.getPackageName());
        // inhouse.json gets the edited data, and config.json gets the image config.
        serve("inhouse.json", inhouse, "config.json", config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE);

        InHouseActivity inHouse = showInHouse(AdType.IMAGE);
        waitFor(() -> events.contains("started:image:InHouse"));
        // The download button is found by its view tag.
        inHouse.getWindow().getDecorView().findViewWithTag("BUTTON_NAME_DOWNLOAD").performClick();
        waitFor(() -> events.contains("clicked:image:InHouse"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The click opens the in-house click URL on the test server.
        assertEquals(server.url() + "/click/inhouse", opened.getDataString());
        // The click id from the served data is stored locally.
        assertEquals("inhouse-click-image-1", Utilities.getInHouseClickId(activity));

        WelviTo.destroy();
        initialized.clear();
        // A third start; its credentials request must carry the stored click id.
        initialize(KEY, WelviTo.MASK_IMAGE);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/credentials") && r.contains("click_id=inhouse-click-image-1")));
    }

    @Test
    public void aTapOnTheAdImageCountsOneClick() throws Exception {
        serveConfig(config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE);

        InHouseActivity inHouse = showInHouse(AdType.IMAGE);
        waitFor(() -> events.contains("started:image:InHouse"));
        // Taps the ad's ImageView instead of the download button.
        find(inHouse.findViewById(android.R.id.content), ImageView.class).performClick();
        // Waits for the tracking request so that the counts below are final; one listener click
        // and one tracking request show that a tap counts once.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/track/inhouse-click")));
        assertEquals(1, events.stream().filter("clicked:image:InHouse"::equals).count());
        assertEquals(1, server.requests().stream().filter(r -> r.contains("/track/inhouse-click")).count());
    }

    @Test
    public void videoAdPlaysThenShowsItsImage() throws Exception {
        serveConfig(config(AdType.VIDEO));
        startTwiceWithInHouse(AdType.VIDEO, WelviTo.MASK_VIDEO);

        InHouseActivity inHouse = showInHouse(AdType.VIDEO);
        View root = inHouse.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        // Robolectric never prepares or completes media, so the VideoView's own listeners are
        // fired by hand; the start event follows preparation.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        waitFor(() -> events.contains("started:video:InHouse"));
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        // The close button becomes visible only after the video completes and the image is shown.
        waitFor(() -> root.findViewWithTag("BUTTON_NAME_CLOSE").getVisibility() == View.VISIBLE);

        root.findViewWithTag("BUTTON_NAME_CLOSE").performClick();
        waitFor(() -> events.contains("closed:video:InHouse"));
    }

    @Test
    public void turningTheDeviceNeitherRestartsTheVideoNorEndsTheAd() throws Exception {
        // An ad that sets no orientation, so the device may turn while it shows.
        serve("inhouse.json", inHouseData("\"orientation\": \"landscape\"", "\"orientation\": \"\""),
                "config.json", config(AdType.VIDEO));
        startTwiceWithInHouse(AdType.VIDEO, WelviTo.MASK_VIDEO);

        InHouseActivity inHouse = showInHouse(AdType.VIDEO);
        View root = inHouse.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        waitFor(() -> events.contains("started:video:InHouse"));
        // A copy of the current configuration with its orientation changed is passed straight to
        // onConfigurationChanged, without the activity being recreated.
        Configuration turned = new Configuration(inHouse.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        inHouse.onConfigurationChanged(turned);
        // Runs the main looper for a second so that any restart it posted would already have
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single start event means the video did not restart.
        assertEquals(1, events.stream().filter("started:video:InHouse"::equals).count());

        // The video is finished and the device turned back before close, which must still work.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        inHouse.onConfigurationChanged(turned);
        root.findViewWithTag("BUTTON_NAME_CLOSE").performClick();
        waitFor(() -> events.contains("closed:video:InHouse"));
    }

    @Test
    public void skippingTheVideoStopsItsCountdown() throws Exception {
        // An ad whose Skip shows at once.
        serve("inhouse.json", inHouseData("\"skip_timer\": 5", "\"skip_timer\": -1"), "config.json", config(AdType.VIDEO));
        startTwiceWithInHouse(AdType.VIDEO, WelviTo.MASK_VIDEO);
        // Taken after the start, so only threads made by the show count as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        InHouseActivity inHouse = showInHouse(AdType.VIDEO);
        waitFor(() -> events.contains("started:video:InHouse"));
        // java.util.Timer names its threads "Timer-" plus a serial number, which is how the
        // countdown thread is picked out.
        List<Thread> countdown = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
        assertEquals(1, countdown.size());
        inHouse.getWindow().getDecorView().findViewWithTag("BUTTON_NAME_SKIP").performClick();
        // After Skip, the timer thread has to end within 2 seconds.
        assertTrue(within(2000, () -> !countdown.get(0).isAlive()));
    }

    @Test
    public void missingFileReportsALoadFailure() throws Exception {
        List<String> heard = new ArrayList<>();
        // One settings entry whose landscape image points at a file the server does not have, so
        // no first start is needed.
        Utilities.saveStringLocalData(activity, "providerInHouseParams_image",
                "[{\"static\":{\"image_landscape\":\"" + server.url() + "/files/missing.png\"}}]");
        // The listener only records the load outcomes; the other callbacks are ignored.
        new InterstitialAd(activity, AdType.IMAGE, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSuccess(int providerId) {
                heard.add("loaded");
            }

            @Override
            public void onAdLoadFailure(String error) {
                heard.add("failed");
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdShowFailed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdRewardComplete() {
            }
        });
        waitFor(() -> !heard.isEmpty());
        // "[failed]" alone means no success was reported before the failure.
        assertEquals("[failed]", heard.toString());
    }
}
