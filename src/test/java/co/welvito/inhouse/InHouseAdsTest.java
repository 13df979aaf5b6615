package co.welvito.inhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import co.welvito.WelviToTestBase;
import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.Utilities;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InHouseAdsTest extends WelviToTestBase {
    private static final String STARTAPP = "{\"id\":\"5\",\"name\":\"StartApp\",\"ecpm\":\"1\",\"weight\":\"10\",\"credentials\":{\"appId\":\"startapp-app\",\"developerId\":\"startapp-dev\"}}";

    private static String config(String adType) {
        return "{\"inhouse\":true,\"" + adType + "\":{\"providers\":[" + STARTAPP + "]}}";
    }

    /**
     * The first start fetches and caches the in-house settings, the next one queues InHouse first.
     */
    private void startTwiceWithInHouse(String adType, int mask) {
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, mask);
        waitFor(() -> Utilities.readStringLocalData(activity, "providerInHouseParams_" + adType) != null);
        WelviTo.destroy();
        initialized.clear();
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, mask);
    }

    private InHouseActivity showInHouse(String adType) {
        waitFor(() -> WelviTo.isAvailableAd(adType));
        WelviTo.showInterstitialAd(adType);
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return intent != null && started.add(intent);
        });
        return Robolectric.buildActivity(InHouseActivity.class, started.get(0)).setup().get();
    }

    @Test
    public void settingsAreCachedAndInHouseLeadsTheNextQueue() throws Exception {
        serveConfig(config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE);
        assertEquals("[InHouse, StartApp]", context().getProvidersQueues().get(AdType.IMAGE).toString());
    }

    @Test
    public void imageAdShowsAndItsClickIdGoesBackWithTheNextCredentialsRequest() throws Exception {
        // The promoted app is this app, so the stored click comes back to it.
        String inhouse = new String(Files.readAllBytes(Paths.get("stubs/data/inhouse.json")), StandardCharsets.UTF_8)
                .replace("com.example.promoted.image", activity.getPackageName());
        serve("inhouse.json", inhouse, "config.json", config(AdType.IMAGE));
        startTwiceWithInHouse(AdType.IMAGE, WelviTo.MASK_IMAGE);

        InHouseActivity inHouse = showInHouse(AdType.IMAGE);
        waitFor(() -> events.contains("started:image:InHouse"));
        inHouse.getWindow().getDecorView().findViewWithTag("BUTTON_NAME_DOWNLOAD").performClick();
        waitFor(() -> events.contains("clicked:image:InHouse"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "/click/inhouse", opened.getDataString());
        assertEquals("inhouse-click-image-1", Utilities.getInHouseClickId(activity));

        WelviTo.destroy();
        initialized.clear();
        initialize(KEY, WelviTo.MASK_IMAGE);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/credentials") && r.contains("click_id=inhouse-click-image-1")));
    }

    @Test
    public void videoAdPlaysThenShowsItsImage() throws Exception {
        serveConfig(config(AdType.VIDEO));
        startTwiceWithInHouse(AdType.VIDEO, WelviTo.MASK_VIDEO);

        InHouseActivity inHouse = showInHouse(AdType.VIDEO);
        View root = inHouse.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        waitFor(() -> events.contains("started:video:InHouse"));
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        waitFor(() -> root.findViewWithTag("BUTTON_NAME_CLOSE").getVisibility() == View.VISIBLE);

        root.findViewWithTag("BUTTON_NAME_CLOSE").performClick();
        waitFor(() -> events.contains("closed:video:InHouse"));
    }

    @Test
    public void missingFileReportsALoadFailure() throws Exception {
        List<String> heard = new ArrayList<>();
        Utilities.saveStringLocalData(activity, "providerInHouseParams_image",
                "[{\"static\":{\"image_landscape\":\"" + server.url() + "/files/missing.png\"}}]");
        new InterstitialAd(activity, AdType.IMAGE, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSuccess(int providerId) {
                heard.add("loaded");
            }

            @Override
            public void onAdLoadFailure(String error) {
                heard.add("failed");
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdShowFailed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdRewardComplete() {
            }
        });
        waitFor(() -> !heard.isEmpty());
        assertEquals("[failed]", heard.toString());
    }
}
