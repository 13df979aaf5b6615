package co.welvito.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;

import co.welvito.WelviToTestBase;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class LogUploadTest extends WelviToTestBase {

    @Before
    public void freshUploader() throws Exception {
        // The uploader is made once per process and decides then whether it may keep a database.
        Field uploader = LogUploader.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        uploader.set(null, null);
    }

    @Test
    public void shownInterstitialIsLoggedToTheServer() throws Exception {
        // Without the storage permission, as here by default, each event is sent at once.
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));
        WelviTo.showInterstitialAd(AdType.INTERSTITIAL);

        waitFor(() -> server.logs().stream().anyMatch(log -> log.contains("\"shown\":true")));
        String body = server.logs().stream().filter(log -> log.contains("\"shown\":true")).findFirst().get();
        JSONObject event = new JSONArray(body).getJSONObject(0);
        assertEquals("interstitial", event.getString("type"));
        assertEquals(7, event.getInt("provider_id"));
        assertEquals(0, event.getInt("code"));
    }

    @Test
    public void withItsDatabaseTheUploaderSendsFiftyEventsInOneBatch() throws Exception {
        // The app as installed with its storage permission granted.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        app.requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        app.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        LogApi logApi = new LogApi(context(), AdType.INTERSTITIAL);
        for (int i = 0; i < 49; i++) {
            logApi.send(false, false, i, 7, 0, 72414, null);
        }
        waitFor(() -> true);
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(server.logs().isEmpty());

        logApi.send(false, false, 49, 7, 0, 72414, null);
        waitFor(() -> !server.logs().isEmpty());
        assertEquals(1, server.logs().size());
        assertTrue(new JSONArray(server.logs().get(0)).length() >= 50);
    }
}
