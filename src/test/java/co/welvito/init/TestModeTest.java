/*
 * With test mode on, each ad surface gives fixed output instead of network ads: a rewarded show
 * opens a state dialog, a banner container gets one text view, and a native load returns test ads.
 * The @Before hook turns test mode on before any initialize.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import co.welvito.WelviToTestBase;
import co.welvito.adbanner.BannerAdContainer;
import co.welvito.nativeads.NativeAd;
import co.welvito.nativeads.WelviToNative;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TestModeTest extends WelviToTestBase {

    @Before
    public void testMode() {
        WelviTo.setTestMode(true);
    }

    @Test
    public void interstitialShowsTheStateDialog() {
        initialize(KEY, WelviTo.MASK_REWARDED);
        WelviTo.showInterstitialAd(AdType.REWARDED);

        // The most recent dialog is the one that the rewarded show opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> labels = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(labels, "Your application to moderation.", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the moderation text.
        assertEquals(1, labels.size());
    }

    @Test
    public void bannerShowsTheTestBanner() {
        initialize(KEY, WelviTo.MASK_BANNER);
        BannerAdContainer container = new BannerAdContainer(activity);
        activity.setContentView(container);
        // The banner container fills with a single child.
        waitFor(() -> container.getChildCount() == 1);
        assertTrue(find(container, TextView.class).getText().toString().startsWith("WelviTo SDK successfully initialized."));
    }

    @Test
    public void nativeLoadGivesTestAds() {
        initialize(KEY, WelviTo.MASK_NATIVE);
        List<NativeAd> loaded = new ArrayList<>();
        // Asks for three ads; the listener only collects loaded ones.
        WelviTo.loadNativeAd(activity, 3, false, false, new WelviToNative.AdLoadListener() {
            @Override
            public void onFailLoadAdAllProviders() {
            }

            @Override
            public void onLoadAd(List<NativeAd> nativeAds, String providerUID) {
                loaded.addAll(nativeAds);
            }

            @Override
            public boolean onShouldSkipRTBProviders() {
                return false;
            }

            @Override
            public WelviToNative.Action onFailLoadAd(String error, String providerUID) {
                return WelviToNative.Action.NONE;
            }
        });
        // Asserted right after loadNativeAd with no wait, so the three test ads arrive during the
        // call.
        assertEquals(3, loaded.size());
        assertEquals("WelviTo Test Ad", loaded.get(0).getTitle());
    }
}
