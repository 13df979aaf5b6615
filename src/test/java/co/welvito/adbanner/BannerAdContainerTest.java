/*
 * Checks BannerAdContainer against waterfalls served by the StubAdServer. It covers a first
 * provider's banner loading and its click being heard, a failing or silent provider handing over
 * to the next, consent under GDPR being recorded, a wholly failing waterfall being reported, and
 * refresh, pause, resume and destroy taking effect. createBanner initializes for banners and
 * records the listener's callbacks in heard as "load", "fail" and "click"; showBanner also
 * attaches the container. Tests that call serveConfig first replace the served config, while the
 * others use the data the server starts with.
 */
package co.welvito.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import co.welvito.WelviToTestBase;
import co.welvito.init.WelviTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;

public class BannerAdContainerTest extends WelviToTestBase {
    /**
     * Callbacks are kept in arrival order. Tests count and index this list, so a reload's outcome
     * is heard.get(1).
     */
    private final List<String> heard = new ArrayList<>();
    private BannerAdContainer container;

    /**
     * This provider has empty credentials, so it fails on each pass in these tests.
     */
    private static final String FAILING_APPLOVIN = "{\"id\":\"8\",\"name\":\"Applovin\",\"ecpm\":\"2\",\"weight\":\"50\",\"credentials\":{}}";
    private static final String ADMOB = "{\"id\":\"7\",\"name\":\"Google Admob\",\"ecpm\":\"1\",\"weight\":\"40\",\"credentials\":{\"placementId\":\"admob-banner\"}}";
    // Smaato finds no ad for adspace 0.
    private static final String EMPTY_SMAATO = "{\"id\":\"3\",\"name\":\"Smaato\",\"ecpm\":\"1.5\",\"weight\":\"45\",\"credentials\":{\"publisherId\":\"1100\",\"spaceId\":\"0\"}}";
    private static final String AMAZON = "{\"id\":\"16\",\"name\":\"Amazon Mobile Ads\",\"ecpm\":\"1\",\"weight\":\"40\",\"credentials\":{\"key\":\"amazon-banner\"}}";

    /**
     * Attaching through setContentView is what sets loading going here; one test calls start()
     * instead.
     */
    private void showBanner() {
        createBanner();
        activity.setContentView(container);
    }

    private void createBanner() {
        // Blocks until the banner type has reported success or failure, so the container is made
        // only after initialization ends.
        initialize(KEY, WelviTo.MASK_BANNER);
        container = new BannerAdContainer(activity);
        container.setBannerListener(new BannerListener() {
            @Override
            public void onBannerLoad() {
                heard.add("load");
            }

            @Override
            public void onBannerFailedToLoad() {
                heard.add("fail");
            }

            @Override
            public void onBannerClicked() {
                heard.add("click");
            }
        });
    }

    /**
     * Example: bannerConfig(A, B) gives {"banner":{"providers":[A,B]}}, with the providers in
     * argument order.
     */
    private static String bannerConfig(String... providers) {
        return "{\"banner\":{\"providers\":[" + String.join(",", providers) + "]}}";
    }

    @Test
    public void firstNetworkBannerShowsAndItsClickIsHeard() {
        showBanner();
        // Waiting for the child as well as the callback makes sure the view checked below is in
        // place.
        waitFor(() -> heard.contains("load") && container.getChildCount() == 1);
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);

        banner.performClick();
        waitFor(() -> heard.contains("click"));
    }

    @Test
    public void containerStartedBeforeItHasLayoutParamsShowsItsBanner() {
        // A container made in code and started before it is put in a layout has no layout params.
        createBanner();
        container.start();
        waitFor(() -> heard.contains("load") && container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void failingNetworkGivesWayToTheNext() throws Exception {
        // Applovin takes its key from the app's meta-data, which this app lacks.
        serveConfig(bannerConfig(FAILING_APPLOVIN, ADMOB));
        showBanner();
        waitFor(() -> heard.contains("load"));
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void aNetworkThatAnswersNothingAfterAFailingOneTimesOut() throws Exception {
        serveConfig(bannerConfig(FAILING_APPLOVIN, EMPTY_SMAATO, ADMOB));
        showBanner();
        waitFor(() -> heard.contains("load"));
        // The executor is read before the reload, so the final check is about this pass's executor
        // even if the field is replaced afterwards.
        ExecutorService timer = (ExecutorService) field(WelviToBanner.class, container.manager, "bannerInitWorker");

        // Applovin fails again at once. Smaato, which failed before, now waits for its own reload
        // and answers nothing, so its 5 s timeout hands over to AdMob.
        container.loadNextAd();
        // Two entries mean the reload has reported; the next line rules out a "fail".
        waitFor(() -> heard.size() == 2 && container.getChildCount() == 1);
        assertEquals("load", heard.get(1));
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The timer of the waterfall's earlier step is no longer needed, and its thread has ended.
        assertTrue(timer.isTerminated());
    }

    @Test
    public void underGdprARefusedConsentStillMarksTheUserAsSubjectToIt() throws Exception {
        serveConfig("{\"gdpr\":true,\"banner\":{\"providers\":[" + AMAZON + "]}}");
        WelviTo.setUserConsent(false);
        showBanner();
        waitFor(() -> heard.contains("load"));
        // Refused consent still stores "1" as the subject-to-GDPR flag in the default shared
        // preferences.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABConsent_SubjectToGDPR", null));
    }

    @Test
    public void whenEveryNetworkFailsTheListenerHearsIt() throws Exception {
        serveConfig(bannerConfig(FAILING_APPLOVIN));
        showBanner();
        waitFor(() -> heard.contains("fail"));
        assertEquals(0, container.getChildCount());

        // After two failed passes the next one waits 15 s, and the thread that waited then ends.
        waitFor(() -> field(WelviToBanner.class, container.manager, "bannerReInitWorker") != null);
        ExecutorService delay = (ExecutorService) field(WelviToBanner.class, container.manager, "bannerReInitWorker");
        // within returns false instead of throwing, and assertTrue turns that into the failure.
        // The 20 s limit covers the 15 s wait.
        assertTrue(within(20000, delay::isTerminated));
    }

    @Test
    public void refreshPauseResumeAndDestroyAct() {
        showBanner();
        waitFor(() -> heard.contains("load") && container.getChildCount() == 1);
        View first = container.getChildAt(0);

        container.loadNextAd();
        // The refresh must put a different view object in place, not just report a load.
        waitFor(() -> heard.size() == 2 && container.getChildAt(0) != first);
        assertNotSame(first, container.getChildAt(0));

        container.pause();
        container.resume();
        container.getChildAt(0).performClick();
        waitFor(() -> heard.contains("click"));

        container.destroy();
        View last = container.getChildAt(0);
        heard.clear();
        last.performClick();
        // The condition is always true, so this runs exactly one 10 ms looper step. That gives any
        // click callback the chance to arrive before the check.
        waitFor(() -> true);
        assertTrue(heard.isEmpty());
    }
}
