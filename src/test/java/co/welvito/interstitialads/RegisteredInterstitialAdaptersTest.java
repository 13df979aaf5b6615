package co.welvito.interstitialads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import co.welvito.WelviToTestBase;
import co.welvito.ads.rtb.AdActivity;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisteredInterstitialAdaptersTest extends WelviToTestBase {

    /**
     * Starts the AdActivity that an RTB show asked for, if any, plays its video to the end and
     * taps its close button, as a user would.
     */
    private static void closeStartedAdActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !AdActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return;
        }
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        View decor = adActivity.getWindow().getDecorView();
        VideoView video = find(decor, VideoView.class);
        if (video != null) {
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
            shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        }
        shadowOf(Looper.getMainLooper()).idle();
        View close = decor.findViewWithTag("BUTTON_NAME_CLOSE");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
    }

    /** Loads and shows every adapter of the type's registry through its stand-in. */
    private List<String> loadAndShowEach(InterstitialAdsManager manager, int registered) throws Exception {
        List<String> failures = new ArrayList<>();
        List<InterstitialProvider> providers = providersOf(manager);
        assertEquals(registered, providers.size());
        for (InterstitialProvider provider : providers) {
            String name = provider.getProvider().getProviderName();
            events.clear();
            provider.initializeProviderSDK(activity, null);
            // A provider whose first init finds no ad ready (state 2 at once) is initialized again,
            // as the manager's later check does.
            if (provider.getInitializationState() == 2) {
                shadowOf(Looper.getMainLooper()).idle();
                provider.initializeProviderSDK(activity, null);
            }
            // RTB-style providers are shown by the manager as soon as they load; the others are
            // shown here once loaded. StartApp in the video waterfall turns down the full-page ad
            // it gets first and takes the video its own retry loads 10 s later.
            boolean loaded = provider.isRTB()
                    || within(11000, () -> provider.getInitializationState() == 3 && provider.isAvailable(null));
            // Read after the load: StartApp reports the kind of ad it received as its type.
            String adType = provider.getAdType();
            if (loaded && !provider.isRTB()) {
                provider.showAd(null);
            }
            String closed = "closed:" + adType + ":" + name;
            if (!loaded || !within(5000, () -> {
                closeStartedAdActivity();
                return events.contains(closed);
            })) {
                failures.add(name + " (" + manager.getAdType() + ") state " + provider.getInitializationState() + " " + events);
            }
        }
        return failures;
    }

    @Test
    public void everyRegisteredAdapterLoadsAndShows() throws Exception {
        // Applovin takes its SDK key from the app's manifest meta-data.
        Bundle metaData = new Bundle();
        metaData.putString("applovin.sdk.key", "applovin-sdk-key");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        WelviTo.setInterstitialListener(interstitialListener);
        WelviTo.initializeSDK(activity, "all:secret", WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED, false);
        waitFor(() -> context().getRewardedAdsManager().isInitialized());
        // An age that is not a whole number is left unset; the adapters still load.
        WelviTo.setTargetingParam("age", "18-24");

        List<String> failures = new ArrayList<>();
        failures.addAll(loadAndShowEach(context().getInterstitialAdsManager(), 23));
        failures.addAll(loadAndShowEach(context().getVideoAdsManager(), 23));
        failures.addAll(loadAndShowEach(context().getRewardedAdsManager(), 16));
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void airPushLoadsAFreshAdForEachShow() {
        WelviTo.setInterstitialListener(interstitialListener);
        WelviTo.initializeSDK(activity, "all:secret", WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_VIDEO, false);
        waitFor(() -> context().getInterstitialAdsManager().isInitialized() && context().getVideoAdsManager().isInitialized());

        for (InterstitialAdsManager manager : Arrays.asList(context().getInterstitialAdsManager(), context().getVideoAdsManager())) {
            InterstitialProvider airPush = providersOf(manager).stream()
                    .filter(p -> p.getProvider().getProviderName().equals("AirPush")).findFirst().get();
            String closed = "closed:" + manager.getAdType() + ":AirPush";
            airPush.initializeProviderSDK(activity, null);
            // A prepared ad is used up by its show, so the second show needs the next one.
            for (int show = 1; show <= 2; show++) {
                waitFor(() -> airPush.isAvailable(null));
                airPush.showAd(null);
                long shows = show;
                waitFor(() -> events.stream().filter(closed::equals).count() == shows);
            }
        }
    }

    @Test
    public void loadedFacebookInterstitialStaysAvailableOnResume() {
        WelviTo.setInterstitialListener(interstitialListener);
        WelviTo.disableAdNetwork(WelviTo.MASK_INTERSTITIAL, "Google Admob");
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));

        // The app goes to the background and comes back, then shows the ad it had.
        WelviTo.onPause(activity);
        WelviTo.onResume(activity);
        assertTrue(WelviTo.isAvailableAd(AdType.INTERSTITIAL));
        WelviTo.showInterstitialAd(AdType.INTERSTITIAL);
        waitFor(() -> events.contains("closed:interstitial:Facebook"));
    }

    @Test
    public void networksAreToldThatGdprAppliesAndConsentIsRefused() throws Exception {
        serveConfig("{\"gdpr\":true,\"interstitial\":{\"providers\":[{\"id\":\"1\",\"name\":\"AdColony\","
                + "\"ecpm\":\"4.80\",\"weight\":\"96\",\"credentials\":{\"appId\":\"adcolony-app\",\"zoneId\":\"adcolony-interstitial\"}}]},"
                + "\"video\":{\"providers\":[{\"id\":\"16\",\"name\":\"Amazon Mobile Ads\",\"ecpm\":\"3.00\",\"weight\":\"60\","
                + "\"credentials\":{\"key\":\"amazon-video\"}}]}}");
        WelviTo.setUserConsent(false);
        initialize(KEY, WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_VIDEO);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL) && WelviTo.isAvailableAd(AdType.VIDEO));

        Object options = staticField(AdColony.class, "options");
        assertEquals(true, field(AdColonyAppOptions.class, options, "gdprRequired"));
        assertEquals("0", field(AdColonyAppOptions.class, options, "gdprConsentString"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABConsent_SubjectToGDPR", null));
    }

    @Test
    public void adMobRewardedLoadsAfterCachingStopsDuringALoad() throws Exception {
        serveConfig("{\"reward\":{\"providers\":[{\"id\":\"7\",\"name\":\"Google Admob\",\"ecpm\":\"3.00\","
                + "\"weight\":\"60\",\"credentials\":{\"placementId\":\"admob-reward\"}}]}}");
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_REWARDED, false);
        waitFor(() -> context().getRewardedAdsManager().isInitialized());

        // Caching stops while the load that its start asked for is still pending.
        WelviTo.startCaching();
        WelviTo.stopCaching();
        WelviTo.startCaching();
        waitFor(() -> WelviTo.isAvailableAd(AdType.REWARDED));
    }

    @Test
    public void revMobRewardedVideoIsAvailableForItsZone() throws Exception {
        serveConfig("{\"reward\":{\"providers\":[{\"id\":\"11\",\"name\":\"RevMob\",\"ecpm\":\"2.80\",\"weight\":\"56\","
                + "\"credentials\":{\"media ID\":\"revmob-reward\"},\"zones\":{\"level\":\"revmob-level\"}}]}}");
        initialize(KEY, WelviTo.MASK_REWARDED);
        waitFor(() -> WelviTo.isAvailableAd(AdType.REWARDED, "level"));
    }
}
