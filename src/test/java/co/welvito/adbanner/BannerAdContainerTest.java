package co.welvito.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import co.welvito.WelviToTestBase;
import co.welvito.init.WelviTo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BannerAdContainerTest extends WelviToTestBase {
    private final List<String> heard = new ArrayList<>();
    private BannerAdContainer container;

    private static final String FAILING_APPLOVIN = "{\"id\":\"8\",\"name\":\"Applovin\",\"ecpm\":\"2\",\"weight\":\"50\",\"credentials\":{}}";
    private static final String ADMOB = "{\"id\":\"7\",\"name\":\"Google Admob\",\"ecpm\":\"1\",\"weight\":\"40\",\"credentials\":{\"placementId\":\"admob-banner\"}}";

    private void showBanner() {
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
        activity.setContentView(container);
    }

    private static String bannerConfig(String... providers) {
        return "{\"banner\":{\"providers\":[" + String.join(",", providers) + "]}}";
    }

    @Test
    public void firstNetworkBannerShowsAndItsClickIsHeard() {
        showBanner();
        waitFor(() -> heard.contains("load") && container.getChildCount() == 1);
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);

        banner.performClick();
        waitFor(() -> heard.contains("click"));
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
    public void whenEveryNetworkFailsTheListenerHearsIt() throws Exception {
        serveConfig(bannerConfig(FAILING_APPLOVIN));
        showBanner();
        waitFor(() -> heard.contains("fail"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void refreshPauseResumeAndDestroyAct() {
        showBanner();
        waitFor(() -> heard.contains("load") && container.getChildCount() == 1);
        View first = container.getChildAt(0);

        container.loadNextAd();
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
        waitFor(() -> true);
        assertTrue(heard.isEmpty());
    }
}
