package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import co.welvito.WelviToTestBase;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.requests.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NativeAdsTest extends WelviToTestBase {
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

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
            return false;
        }

        @Override
        public WelviToNative.Action onFailLoadAd(String error, String providerUID) {
            heard.add("failed:" + providerUID);
            return WelviToNative.Action.TRY_NEXT_PROVIDER;
        }
    };

    private static final String FAILING_APPLOVIN = "{\"id\":\"8\",\"name\":\"Applovin\",\"ecpm\":\"2\",\"weight\":\"50\",\"credentials\":{}}";
    private static final String SMAATO = "{\"id\":\"3\",\"name\":\"Smaato\",\"ecpm\":\"1\",\"weight\":\"40\",\"credentials\":{\"publisherId\":\"1100\",\"spaceId\":\"1105\"}}";

    private static String nativeConfig(String... providers) {
        return "{\"native\":{\"providers\":[" + String.join(",", providers) + "]}}";
    }

    @Test
    public void loadsTheAskedNumberOfAdsWithTheirTexts() {
        List<String> available = new ArrayList<>();
        WelviTo.setNativeAdsAvailabilityListener(() -> available.add("native"));
        initialize(KEY, WelviTo.MASK_NATIVE);
        assertEquals(1, available.size());
        assertTrue(WelviTo.isAvailableAd(AdType.NATIVE));

        WelviTo.loadNativeAd(activity, 2, false, false, listener);
        waitFor(() -> !heard.isEmpty());

        assertEquals(2, loaded.size());
        for (NativeAd ad : loaded) {
            assertFalse(ad.getTitle().isEmpty());
            assertFalse(ad.getDescriptionText().isEmpty());
        }
    }

    @Test
    public void failingNetworkMovesToTheNextAndAllFailingIsHeard() throws Exception {
        // Applovin takes its key from the app's meta-data, which this app lacks.
        serveConfig(nativeConfig(FAILING_APPLOVIN, SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> heard.contains("loaded:Smaato"));
        assertEquals("failed:Applovin", heard.get(0));

        WelviTo.destroy();
        heard.clear();
        initialized.clear();
        serveConfig(nativeConfig(FAILING_APPLOVIN));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> heard.contains("allFailed"));
        assertTrue(loaded.size() == 1);
    }

    private static List<String> pendingRequestUrls() {
        List<String> urls = new ArrayList<>();
        for (Object request : (java.util.Queue<?>) staticField(AsyncHttpRequest.class, "requests")) {
            urls.add((String) field(AsyncHttpRequest.class, request, "serviceUrl"));
        }
        return urls;
    }

    @Test
    public void boundAdTracksItsImpressionOpensItsClickUrlAndTellsTheView() throws Exception {
        serveConfig(nativeConfig(SMAATO));
        initialize(KEY, WelviTo.MASK_NATIVE);
        WelviTo.loadNativeAd(activity, listener);
        waitFor(() -> loaded.size() == 1);
        NativeAd ad = loaded.get(0);

        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        TextView cta = new TextView(activity);
        title.setText(ad.getTitle());
        view.setTitleView(title);
        view.setMediaLayout(new MediaLayout(activity));
        view.setCtaTextView(cta);
        view.setOnAdClickListener(clicked -> heard.add("clicked"));
        view.setNativeAd(ad);
        assertEquals(ad, view.getNativeAd());
        // The impression request is on its way to the network's tracker.
        assertTrue(pendingRequestUrls().stream().anyMatch(url -> url.endsWith("/impression")));

        cta.performClick();
        assertTrue(heard.contains("clicked"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ad.getClickUrl(), opened.getDataString());
    }
}
