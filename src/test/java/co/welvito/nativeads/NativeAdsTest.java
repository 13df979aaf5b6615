/*
 * Tests native ad loading through WelviTo: the config served by the test server sets which
 * networks form the waterfall, and one shared listener records each callback as a string in heard
 * and each ad in loaded. The fields failAnswer and skipRtbOnceLoaded steer the listener's answers,
 * so the tests can check retries, moving on to the next network, the attempt limit, and that no ad
 * is handed out twice. Later tests bind a loaded ad into a NativeAdView and check its impression
 * request, its click intent and the click listener. The last test counts threads while ads wait to
 * expire.
 */
package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import co.welvito.WelviToTestBase;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.requests.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class NativeAdsTest extends WelviToTestBase {
    /**
     * Filled only by the listener. The tests read them after waitFor, and nothing in a test clears
     * loaded.
     */
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    /** The listener's answer to a failed network, and whether it skips RTB networks once an ad came. */
    private WelviToNative.Action failAnswer = WelviToNative.Action.TRY_NEXT_PROVIDER;
    private boolean skipRtbOnceLoaded;

    private final WelviToNative.AdLoadListener listener = new WelviToNative.AdLoadListener() {
        @Override
        public void onFailLoadAdAllProviders() {
            heard.add("allFailed");
        }

        @Override
        public void onLoadAd(List<NativeAd> nativeAds, String providerUID) {
            loaded.addAll(nativeAds);
            heard.add("loaded:" + providerUID);
        }

        @Override
        public boolean onShouldSkipRTBProviders() {
            // True only when the flag is set and an ad has already come, so RTB networks are
            // skipped only after the first ad.
            return skipRtbOnceLoaded && !loaded.isEmpty();
        }

        @Override
        public WelviToNative.Action onFailLoadAd(String error, String providerUID) {
            heard.add("failed:" + providerUID);
            // Ten answers at most, so that a request which never ends cannot hold up the test.
            return heard.size() < 10 ? failAnswer : WelviToNative.Action.NONE;
        }
    };

    /**
     * Provider entries for the served config, each with id, name, ecpm, weight and credentials.
     * FAILING_APPLOVIN carries empty credentials.
     */
    private static final String FAILING_APPLOVIN = "{\"id\":\"8\",\"name\":\"Applovin\",\"ecpm\":\"2\",\"weight\":\"50\",\"credentials\":{}}";
    private static final String MYTARGET = "{\"id\":\"21\",\"name\":\"MyTarget\",\"ecpm\":\"3\",\"weight\":\"60\",\"credentials\":{\"SLOT_ID\":\"2101\"}}";
    private static final String SMAATO = "{\"id\":\"3\",\"name\":\"Smaato\",\"ecpm\":\"1\",\"weight\":\"40\",\"credentials\":{\"publisherId\":\"1100\",\"spaceId\":\"1105\"}}";

    /**
     * Joins the entries in the given order inside the native providers array. For example,
     * nativeConfig(MYTARGET, SMAATO) lists id 21 before id 3.
     */
    private static String nativeConfig(String... providers) {
        return "{\"native\":{\"providers\":[" + String.join(",", providers) + "]}}";
    }

    @Test
    public void loadsTheAskedNumberOfAdsWithTheirTexts() {
        List<String> available = new ArrayList<>();
        WelviTo.setNativeAdsAvailabilityListener(() -> available.add("native"));
        initialize(KEY, WelviTo.MASK_NATIVE);
        // Checked right after initialize, so the availability callback must already have fired,
        // and fired just once.
        assertEquals(1, available.size());
        assertTrue(WelviTo.isAvailableAd(AdType.NATIVE));

        WelviTo.loadNativeAd(activity, 2, false, false, listener);
        // Waits for the first callback of any kind, so a failure shows up as a loaded count other
        // than 2.
        waitFor(() -> !heard.isEmpty());

        assertEquals(2, loaded.size());
        for (NativeAd ad : loaded) {
            assertFalse(ad.getTitle().isEmpty());
            assertFalse(ad.getDescriptionText().isEmpty());
        }
    }

    @Test
    public void adsLoadWhenTheAgeTargetingIsARange() throws Exception {
        serveConfig(nativeConfig(MYTARGET, SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        // The range is set after initialize and before the load, and both networks must still fill
        // the two ads.
        WelviTo.setTargetingParam("age", "18-24");
        WelviTo.loadNativeAd(activity, 2, true, false, listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals(2, loaded.size());
    }

    @Test
    public void failingNetworkMovesToTheNextAndAllFailingIsHeard() throws Exception {
        // Applovin takes its key from the app's meta-data, which this app lacks.
        serveConfig(nativeConfig(FAILING_APPLOVIN, SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> heard.contains("loaded:Smaato"));
        // The failing network comes first in the config, so its failure must be the first
        // callback, before the next network loads.
        assertEquals("failed:Applovin", heard.get(0));

        // Destroying and clearing heard and initialized let the second initialize read a config
        // holding only the failing network. loaded is not cleared, so its size stays at the one
        // earlier ad.
        WelviTo.destroy();
        heard.clear();
        initialized.clear();
        serveConfig(nativeConfig(FAILING_APPLOVIN));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> heard.contains("allFailed"));
        assertTrue(loaded.size() == 1);
    }

    @Test
    public void retryingAFailingNetworkStopsAtTheAttemptBudget() throws Exception {
        serveConfig(nativeConfig(FAILING_APPLOVIN));
        initialize(KEY, WelviTo.MASK_NATIVE);
        // Each failure now asks for the same network again. Its failures must number
        // MAX_ATTEMPT_COUNT, and allFailed must come last.
        failAnswer = WelviToNative.Action.RETRY_SAME_PROVIDER;
        WelviTo.loadNativeAd(activity, listener);
        // heard.size() >= 10 ends the wait if the listener's cap stops the retries first.
        waitFor(() -> heard.contains("allFailed") || heard.size() >= 10);
        assertEquals(WelviToNative.MAX_ATTEMPT_COUNT, heard.stream().filter(event -> event.equals("failed:Applovin")).count());
        assertEquals("allFailed", heard.get(heard.size() - 1));
    }

    @Test
    public void asyncRequestThatRunsOutOfNetworksHandsEachAdOutOnce() throws Exception {
        // After the first ad the listener skips Smaato, the only network, until the budget is spent.
        serveConfig(nativeConfig(SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        skipRtbOnceLoaded = true;
        WelviTo.loadNativeAd(activity, 3, false, true, listener);
        waitFor(() -> heard.contains("loaded:Smaato"));
        // Gives a second ad a further bound of 200 to arrive. One arriving would mean an ad was
        // handed out again, so exactly one is expected.
        within(200, () -> loaded.size() > 1);
        assertEquals(1, loaded.size());
    }

    /**
     * Reflects into the static requests queue of AsyncHttpRequest and each entry's serviceUrl,
     * giving the URLs still waiting to be sent.
     */
    private static List<String> pendingRequestUrls() {
        List<String> urls = new ArrayList<>();
        for (Object request : (java.util.Queue<?>) staticField(AsyncHttpRequest.class, "requests")) {
            urls.add((String) field(AsyncHttpRequest.class, request, "serviceUrl"));
        }
        return urls;
    }

    /** Loads one ad from Smaato through the native waterfall. */
    private NativeAd loadSmaatoAd() throws Exception {
        serveConfig(nativeConfig(SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> loaded.size() == 1);
        return loaded.get(0);
    }

    @Test
    public void boundAdTracksItsImpressionOpensItsClickUrlAndTellsTheView() throws Exception {
        NativeAd ad = loadSmaatoAd();

        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        TextView cta = new TextView(activity);
        title.setText(ad.getTitle());
        view.setTitleView(title);
        view.setMediaLayout(new MediaLayout(activity));
        view.setCtaTextView(cta);
        view.setOnAdClickListener(clicked -> heard.add("clicked"));
        // Binding is what queues the impression request, so the pending URLs are checked right
        // after it.
        view.setNativeAd(ad);
        assertEquals(ad, view.getNativeAd());
        // The impression request is on its way to the network's tracker.
        assertTrue(pendingRequestUrls().stream().anyMatch(url -> url.endsWith("/impression")));

        // The click on the CTA view must reach the click listener and start a view intent for the
        // ad's click URL, which is read from Robolectric's record of started activities.
        cta.performClick();
        assertTrue(heard.contains("clicked"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ad.getClickUrl(), opened.getDataString());
    }

    @Test
    public void touchOnTheAdViewStillClicksOnceItsCtaViewIsCleared() throws Exception {
        NativeAd ad = loadSmaatoAd();

        NativeAdView view = new NativeAdView(activity);
        view.setMediaLayout(new MediaLayout(activity));
        view.setCtaTextView(new TextView(activity));
        // Setting the CTA view and then clearing it checks that a touch on the whole view still
        // works as a click.
        view.setCtaTextView(null);
        view.setOnAdClickListener(clicked -> heard.add("clicked"));
        view.setNativeAd(ad);

        // Builds a down touch at (1,1) with down and event times 0 and meta state 0. The down
        // alone must count as the click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(heard.contains("clicked"));
        assertEquals(ad.getClickUrl(), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedAdsDoNotEachKeepAThreadForTheirExpiry() throws Exception {
        // Smaato's ads expire after four minutes.
        serveConfig(nativeConfig(SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        // Snapshot of live threads taken before the load. Fewer than three new ones for three ads
        // means the ads do not get one thread each.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        WelviTo.loadNativeAd(activity, 3, false, false, listener);
        waitFor(() -> loaded.size() == 3);
        assertTrue(threadsStartedSince(before).size() < 3);
    }
}
