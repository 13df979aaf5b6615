/*
 * Checks what initialize reports for each requested type mask in four cases: the server's default
 * config, a config with credential-less entries, a wrong key, and a type missing from the config.
 * Results are read from the initialized and failed mask lists, in request order, and from the
 * context's provider queues.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.welvito.WelviToTestBase;
import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.rewarded.RewardedAdValues;

import java.util.Arrays;

import org.junit.Test;

public class InitializationTest extends WelviToTestBase {

    @Test
    public void keyOfTheServerInitializesEveryTypeWithItsQueue() {
        initialize(KEY, WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_REWARDED | WelviTo.MASK_BANNER);

        // Masks are recorded in the order interstitial, rewarded, banner.
        assertEquals(Arrays.asList(WelviTo.MASK_INTERSTITIAL, WelviTo.MASK_REWARDED, WelviTo.MASK_BANNER), initialized);
        assertTrue(failed.isEmpty());
        WelviToContext context = context();
        // The interstitial queue holds provider names from the default config, Google Admob first.
        assertEquals(Arrays.asList("Google Admob", "Facebook"), context.getProvidersQueues().get(AdType.INTERSTITIAL));
        assertTrue(context.isWaterFallInitialized());
        // The reward name and value come from the served config.
        RewardedAdValues reward = WelviTo.getRewardedAdValues();
        assertEquals("coins", reward.getName());
        assertEquals("10", reward.getValue());
    }

    @Test
    public void entriesWithoutCredentialsAreReadLikeEmptyOnes() throws Exception {
        // The RTB entry needs none; Facebook's placement is then missing, so it is left out.
        serveConfig("{\"interstitial\":{\"providers\":["
                + "{\"id\":\"40\",\"name\":\"RTB\",\"ecpm\":\"1\",\"weight\":\"10\"},"
                + "{\"id\":\"31\",\"name\":\"Facebook\",\"ecpm\":\"2\",\"weight\":\"40\"},"
                + "{\"id\":\"7\",\"name\":\"Google Admob\",\"ecpm\":\"3\",\"weight\":\"60\",\"credentials\":{\"placementId\":\"admob-interstitial\"}}]}}");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);

        assertEquals(Arrays.asList(WelviTo.MASK_INTERSTITIAL), initialized);
        // RTB is kept without credentials, Facebook is dropped, and config order is kept.
        assertEquals(Arrays.asList("RTB", "Google Admob"), context().getProvidersQueues().get(AdType.INTERSTITIAL));
    }

    @Test
    public void wrongKeyFailsEveryTypeAndLeavesNoQueue() {
        initialize("demo:wrong", WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_NATIVE);

        // Every requested type fails when the key is wrong.
        assertEquals(Arrays.asList(WelviTo.MASK_INTERSTITIAL, WelviTo.MASK_NATIVE), failed);
        assertTrue(initialized.isEmpty());
        assertTrue(context().getProvidersQueues().isEmpty());
        // No queues are built, and the native manager stays uninitialized.
        assertEquals(false, context().getNativeAdsManager().isInitialized());
    }

    @Test
    public void typeMissingFromTheConfigFails() {
        initialize(KEY, WelviTo.MASK_IMAGE | WelviTo.MASK_AUDIO);

        // Image initializes while audio, which is absent from the config, fails alone.
        assertEquals(Arrays.asList(WelviTo.MASK_IMAGE), initialized);
        assertEquals(Arrays.asList(WelviTo.MASK_AUDIO), failed);
        // The failed type gets no queue entry.
        assertNull(context().getProvidersQueues().get(AdType.AUDIO));
    }
}
