/*
 * Checks each native adapter that the manager's provider queue names. After initialize with the
 * all:secret key the queue must hold ten names; each adapter is built through getProvider, asked
 * for one ad, and the ad is bound into a NativeAdView to read its title. Problems are collected
 * rather than asserted one by one, so a single run reports every adapter that was not built, gave
 * no answer, gave no ad or bound an empty title. A second test checks that a click on a bound ad's
 * view reaches the adapter's click listener once.
 */
package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.welvito.WelviToTestBase;
import co.welvito.init.WelviTo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegisteredNativeAdaptersTest extends WelviToTestBase {

    /** The title an ad shows once bound in a NativeAdView, as an app binds it. */
    private String boundTitle(NativeAd ad) {
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        // The title text is set from the ad before binding and read back after, so an ad whose
        // texts come only from binding still yields its title.
        view.setTitleView(title);
        view.setDescriptionTextView(new TextView(activity));
        view.setIconView(new ImageView(activity));
        view.setCtaTextView(new Button(activity));
        view.setMediaLayout(new MediaLayout(activity));
        // Yandex's ad gives no texts of its own; binding puts them into the views.
        view.setNativeAd(ad);
        return title.getText().toString();
    }

    /** Loads one ad through every adapter of the native registry and its stand-in. */
    @Test
    public void everyRegisteredAdapterLoadsAdsWithTitles() {
        // Applovin takes its SDK key from the app's manifest meta-data.
        Bundle metaData = new Bundle();
        metaData.putString("applovin.sdk.key", "applovin-sdk-key");
        // The meta-data goes on the live package info before initialize, so the key is there when
        // the adapter is built.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        initialize("all:secret", WelviTo.MASK_NATIVE);
        NativeAdsManager manager = context().getNativeAdsManager();
        List<String> queue = manager.getProviderQueue();
        assertEquals(10, queue.size());

        List<String> failures = new ArrayList<>();
        for (String name : queue) {
            List<NativeAd> ads = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            NativeAdProvider provider = manager.getProvider(activity, context().getProvider(name, "native"), new NativeAdProvider.OnAdLoadListener() {
                @Override
                public void onLoadAdSuccess(List<NativeAd> nativeAds, NativeAdProvider provider) {
                    ads.addAll(nativeAds);
                }

                @Override
                public void onLoadAdFailed(String reason, NativeAdProvider provider) {
                    errors.add(reason);
                }
            });
            // A null provider means the manager could not build that adapter, so it is recorded
            // and the loop moves on.
            if (provider == null) {
                failures.add(name + " not built");
                continue;
            }
            provider.loadAd(1);
            // within returns false when no callback came within its bound of 5000. Otherwise, a
            // load with no ads, or with any ad whose bound title is empty, is recorded with its
            // errors and ad count.
            if (!within(5000, () -> !ads.isEmpty() || !errors.isEmpty())) {
                failures.add(name + " no answer");
            } else if (ads.isEmpty() || ads.stream().anyMatch(ad -> boundTitle(ad).isEmpty())) {
                failures.add(name + " " + errors + " " + ads.size() + " ads");
            }
        }
        // The failure list is the assertion message, so every failing adapter is named at once.
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void clickOnABoundMyTargetAdReachesItsAdapter() {
        initialize("all:secret", WelviTo.MASK_NATIVE);
        List<NativeAd> ads = new ArrayList<>();
        NativeAdProvider provider = context().getNativeAdsManager().getProvider(activity, context().getProvider("MyTarget", "native"), new NativeAdProvider.OnAdLoadListener() {
            @Override
            public void onLoadAdSuccess(List<NativeAd> nativeAds, NativeAdProvider provider) {
                ads.addAll(nativeAds);
            }

            @Override
            public void onLoadAdFailed(String reason, NativeAdProvider provider) {
            }
        });
        List<NativeAdProvider> clicked = new ArrayList<>();
        // clicked::add records the provider each click reports, so one entry means exactly one
        // click went through.
        provider.setOnAdClickListener(clicked::add);
        provider.loadAd(1);
        waitFor(() -> !ads.isEmpty());

        NativeAdView view = new NativeAdView(activity);
        view.setMediaLayout(new MediaLayout(activity));
        view.setNativeAd(ads.get(0));
        // No CTA view is set here, so the click is made on the whole ad view.
        view.performClick();
        assertEquals(1, clicked.size());
    }
}
