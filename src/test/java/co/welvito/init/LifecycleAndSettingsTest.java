/*
 * Covers lifecycle calls and global settings. It checks that pause, resume and destroy reach
 * providers only on a change, that hideInterstitial closes the ad being shown, and that destroy
 * drops the instance. It also checks that targeting, consent and logging settings reach the RTB ad
 * request. The @Before hook registers the recording listener so that every test captures events.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.welvito.WelviToTestBase;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LifecycleAndSettingsTest extends WelviToTestBase {
    /**
     * An RTB provider with empty options, used for the ad request test.
     */
    private static final String RTB = "{\"id\":\"40\",\"name\":\"RTB\",\"ecpm\":\"1\",\"weight\":\"10\",\"credentials\":{\"options\":\"\"}}";

    @Before
    public void listen() {
        WelviTo.setInterstitialListener(interstitialListener);
    }

    @Test
    public void pauseResumeAndDestroyReachTheProvidersOncePerChange() throws Exception {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        List<ProviderUpdateAction> actions = new ArrayList<>();
        // The real first provider is kept so that the proxy can forward every other call to it.
        InterstitialProvider first = providersOf(context().getInterstitialAdsManager()).get(0);
        // A provider that records what reaches it, in front of the others.
        providersOf(context().getInterstitialAdsManager()).add(0, (InterstitialProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialProvider.class}, (proxy, method, args) -> {
                    // Only updateProviderSDK is intercepted, and it returns null, so the wrapped
                    // provider never sees these updates.
                    if (method.getName().equals("updateProviderSDK")) {
                        actions.add((ProviderUpdateAction) args[0]);
                        return null;
                    }
                    return method.invoke(first, args);
                }));

        WelviTo.onResume(activity);
        WelviTo.onPause(activity);
        WelviTo.onResume(activity);
        WelviTo.onResume(activity);
        WelviTo.onDestroy(activity);
        WelviTo.onResume(activity);
        // Of resume, pause, resume, resume, destroy, resume, the first resume and the repeated
        // resume produce nothing, while a resume after destroy is delivered.
        assertEquals(Arrays.asList(ProviderUpdateAction.PAUSE, ProviderUpdateAction.RESUME,
                ProviderUpdateAction.DESTROY, ProviderUpdateAction.RESUME), actions);
    }

    @Test
    public void hideInterstitialClosesTheShowingAd() {
        initialize(KEY, WelviTo.MASK_IMAGE);
        waitFor(() -> WelviTo.isAvailableAd(AdType.IMAGE));

        WelviTo.showInterstitialAd(AdType.IMAGE);
        WelviTo.hideInterstitial();
        // Checked with no wait, so the close event has to be recorded during hideInterstitial.
        assertTrue(events.contains("closed:image:StartApp"));
    }

    @Test
    public void destroyDropsTheInstance() {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        assertTrue(WelviTo.isSDKInitialized());
        WelviTo.destroy();
        assertFalse(WelviTo.isSDKInitialized());
        // Destroy resets both the initialized and the caching flags.
        assertFalse(WelviTo.isCachingStarted());
    }

    @Test
    public void targetingAndConsentReachTheAdRequestAndLoggingPrints() throws Exception {
        serveConfig("{\"gdpr\":true,\"interstitial\":{\"providers\":[" + RTB + "]}}");
        WelviTo.setLogging(true);
        WelviTo.setTargetingParam("latitude", "1.5");
        WelviTo.setTargetingParam("longitude", "2.5");
        // With gdpr on in the config and consent refused, the request carries gdpr_consent=0.
        WelviTo.setUserConsent(false);
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        // This show triggers the RTB ad request.
        WelviTo.showInterstitialAd(AdType.INTERSTITIAL);

        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/ad?")));
        String adRequest = server.requests().stream().filter(r -> r.contains("/ad?")).findFirst().get();
        // The request string is the failure message, and it needs lat, lon and consent all
        // present.
        assertTrue(adRequest, adRequest.contains("lat=1.5") && adRequest.contains("lon=2.5") && adRequest.contains("gdpr_consent=0"));
        assertTrue(WelviTo.isLoggingEnabled());
        assertFalse(ShadowLog.getLogsForTag("WelviTo-1.7.19").isEmpty());
        // Logging is a global setting, so it is switched back off.
        WelviTo.setLogging(false);
    }
}
