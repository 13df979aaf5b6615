package co.welvito.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import co.welvito.WelviToTestBase;
import co.welvito.init.WelviTo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegisteredBannerAdaptersTest extends WelviToTestBase {

    @SuppressWarnings("unchecked")
    private static List<BannerProvider> providers(WelviToBanner manager) {
        return (List<BannerProvider>) field(WelviToBanner.class, manager, "adProvidersList");
    }

    /** Loads every adapter of the banner registry into a container through its stand-in. */
    @Test
    public void everyRegisteredAdapterLoadsIntoTheContainer() throws Exception {
        // Applovin takes its SDK key from the app's manifest meta-data.
        Bundle metaData = new Bundle();
        metaData.putString("applovin.sdk.key", "applovin-sdk-key");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        initialize("all:secret", WelviTo.MASK_BANNER);
        List<String> queue = context().getProvidersQueues().get("banner");
        assertEquals(15, queue.size());
        // An age that is not a whole number is left unset; the adapters still load.
        WelviTo.setTargetingParam("age", "18-24");

        // Attached to the window, the container's manager builds its provider list from the queue.
        BannerAdContainer container = new BannerAdContainer(activity);
        activity.setContentView(container);
        List<BannerProvider> providers = providers(container.manager);

        List<String> failures = new ArrayList<>();
        for (String name : queue) {
            BannerProvider provider = null;
            for (BannerProvider built : providers) {
                if (built.getProviderDTO().getProviderName().equals(name)) {
                    provider = built;
                }
            }
            if (provider == null) {
                failures.add(name + " not built");
                continue;
            }
            BannerProvider loading = provider;
            View shown = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            // Only the provider the waterfall is at puts its view into the container.
            boolean active = container.manager.isProviderActive(name);
            loading.initializeProviderSDK(activity, container);
            if (!within(5000, () -> loading.getInitializationState() == 3
                    && (!active || container.getChildCount() == 1 && container.getChildAt(0) != shown))) {
                failures.add(name + " state " + loading.getInitializationState());
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
