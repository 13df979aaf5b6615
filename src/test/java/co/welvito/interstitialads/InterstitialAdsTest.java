/*
 * Drives interstitial-style waterfalls through the WelviTo API against the default and hand-served
 * configs. It covers load, show and close, falling past a failing network, per-network show caps,
 * RTB no-fill reporting, choosing between image and video, disabling a network, and starting and
 * stopping caching. Each test registers the recording listener, initializes with a type mask and
 * waits on isAvailableAd. It then shows and matches event strings of the form kind:type:provider.
 */
package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.welvito.WelviToTestBase;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;


import org.junit.Before;
import org.junit.Test;

public class InterstitialAdsTest extends WelviToTestBase {

    @Before
    public void listen() {
        WelviTo.setInterstitialListener(interstitialListener);
    }

    /**
     * The provider name in the awaited close event pins which network served the ad.
     */
    private void showAndWaitForClose(String adType, String provider) {
        WelviTo.showInterstitialAd(adType);
        waitFor(() -> events.contains("closed:" + adType + ":" + provider));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));
        // The first event is the first load, from Google Admob.
        assertEquals("firstLoad:interstitial:Google Admob", events.get(0));

        showAndWaitForClose(AdType.INTERSTITIAL, "Google Admob");
        assertTrue(events.contains("started:interstitial:Google Admob"));
    }

    @Test
    public void imageFallsToTheNextNetworkWhenTheFirstHasNoId() {
        // Applovin takes its key from the app's meta-data, which this app lacks, so it fails.
        initialize(KEY, WelviTo.MASK_IMAGE);
        waitFor(() -> WelviTo.isAvailableAd(AdType.IMAGE));

        showAndWaitForClose(AdType.IMAGE, "StartApp");
        // StartApp served the image, and Applovin never started.
        assertFalse(events.contains("started:image:Applovin"));
    }

    @Test
    public void networkAtItsCapShowsAgainWhenTheListEndsWithAnotherType() throws Exception {
        // StartApp's first ad is an image, which a video waterfall does not take.
        serveConfig("{\"video\":{\"providers\":["
                + "{\"id\":\"7\",\"name\":\"Google Admob\",\"ecpm\":\"3\",\"weight\":\"60\",\"credentials\":{\"placementId\":\"admob-video\"},"
                + "\"opts\":{\"max_shows\":1,\"inactive_timeout\":3600}},"
                + "{\"id\":\"5\",\"name\":\"StartApp\",\"ecpm\":\"1\",\"weight\":\"30\",\"credentials\":{\"appId\":\"startapp-video\",\"developerId\":\"startapp-developer\"}}]}}");
        // Admob may show once per 3600-second window; StartApp is the second video network.
        initialize(KEY, WelviTo.MASK_VIDEO);
        // Also waits until StartApp reports that it holds an image.
        waitFor(() -> WelviTo.isAvailableAd(AdType.VIDEO)
                && providersOf(context().getVideoAdsManager()).get(1).getAdType().equals(AdType.IMAGE));

        // This first show uses up Admob's single show.
        showAndWaitForClose(AdType.VIDEO, "Google Admob");
        waitFor(() -> WelviTo.isAvailableAd(AdType.VIDEO));
        // Past its cap, the only video network still shows once the capped pass ends.
        WelviTo.showInterstitialAd(AdType.VIDEO);
        // Two close or show-failure events mean both shows have finished.
        waitFor(() -> events.stream().filter(e -> e.startsWith("closed:") || e.startsWith("failedToShow:")).count() == 2);
        // Both closes are from Google Admob even though it is past its cap.
        assertEquals(events.toString(), 2, events.stream().filter("closed:video:Google Admob"::equals).count());
    }

    @Test
    public void videoAndRewardShowAndRewardCarriesTheServerCurrency() {
        initialize(KEY, WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED);
        waitFor(() -> WelviTo.isAvailableAd(AdType.VIDEO) && WelviTo.isAvailableAd(AdType.REWARDED));

        // Smaato serves the video and Google Admob the rewarded ad.
        showAndWaitForClose(AdType.VIDEO, "Smaato");
        showAndWaitForClose(AdType.REWARDED, "Google Admob");
        // The reward event carries the server's currency name and amount.
        assertTrue(events.contains("rewarded:Google Admob:coins:10"));
    }

    @Test
    public void rtbAheadOfAnUnfilledNetworkIsNoAdAfterTheRetry() throws Exception {
        // Applovin takes its key from the app's meta-data, which this app lacks, so it fails.
        serveConfig("{\"interstitial\":{\"providers\":["
                + "{\"id\":\"40\",\"name\":\"RTB\",\"ecpm\":\"4\",\"weight\":\"80\",\"credentials\":{\"options\":\"\"}},"
                + "{\"id\":\"8\",\"name\":\"Applovin\",\"ecpm\":\"3\",\"weight\":\"70\",\"credentials\":{}}]}}");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);

        // The periodic check reports the round without fill after 10 s and starts another.
        assertTrue(within(20000, () -> events.contains("failLoad:interstitial:No Fill")));
        // After the no-fill report, no interstitial is available.
        assertFalse(WelviTo.isAvailableAd(AdType.INTERSTITIAL));
    }

    @Test
    public void bestInterstitialPicksTheHeavierOfImageAndVideo() {
        initialize(KEY, WelviTo.MASK_IMAGE | WelviTo.MASK_VIDEO);
        waitFor(() -> WelviTo.isAvailableAd(AdType.IMAGE) && WelviTo.isAvailableAd(AdType.VIDEO));

        // With no type given, one of the two loaded types is chosen.
        WelviTo.showInterstitialAd();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("closed:")));
        // The image from StartApp is the one that wins.
        assertTrue(events.toString(), events.contains("closed:image:StartApp"));
    }

    @Test
    public void disabledNetworkIsSkipped() {
        // Disabled before initialize, so Admob never enters the manager.
        WelviTo.disableAdNetwork(WelviTo.MASK_INTERSTITIAL, "Google Admob");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));

        showAndWaitForClose(AdType.INTERSTITIAL, "Facebook");
        assertEquals(1, providersOf(context().getInterstitialAdsManager()).size());
        // Facebook is the one provider left.
        assertEquals("Facebook", providersOf(context().getInterstitialAdsManager()).get(0).getProvider().getProviderName());
    }

    @Test
    public void cachingStartsStopsAndRestarts() {
        // Passing false initializes without starting caching.
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_INTERSTITIAL, false);
        waitFor(() -> context().getInterstitialAdsManager().isInitialized());
        assertFalse(WelviTo.isCachingStarted());

        WelviTo.startCaching();
        // Caching begins only after startCaching.
        waitFor(WelviTo::isCachingStarted);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));

        WelviTo.stopCaching();
        waitFor(() -> !WelviTo.isCachingStarted());
    }

    @Test
    public void stoppedCachingLoadsNothingMore() {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));

        WelviTo.stopCaching();
        // Stopping caching drops availability at once.
        assertFalse(WelviTo.isAvailableAd(AdType.INTERSTITIAL));
        // The periodic check, due 10 s after caching started, is over too.
        assertFalse(within(12000, () -> WelviTo.isAvailableAd(AdType.INTERSTITIAL)));
    }
}
