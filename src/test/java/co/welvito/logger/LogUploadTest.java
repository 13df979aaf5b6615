/*
 * Checks how ad events reach the log server: with no storage permission each event is posted
 * alone, and with the permission granted the uploader keeps events and posts them in batches. The
 * @Before hook clears the static uploader by reflection, so each test builds a new uploader under
 * its own permission state. grantStorage has to run before initialize. sendUntil sends numbered
 * events until the server shows a batch and returns the next free number. The last test runs its
 * own loopback socket server, whose first answer breaks off, to check that the batch is posted
 * again.
 */
package co.welvito.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;

import co.welvito.WelviToTestBase;
import co.welvito.init.AdType;
import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class LogUploadTest extends WelviToTestBase {

    @Before
    public void freshUploader() throws Exception {
        // The uploader is made once per process and decides then whether it may keep a database.
        Field uploader = LogUploader.class.getDeclaredField("uploader");
        // getDeclaredField with setAccessible reaches the field whatever its access modifier.
        uploader.setAccessible(true);
        // The receiver is null because the field is static. Without clearing it, a test would
        // reuse an uploader whose database decision was made under an earlier test's permissions.
        uploader.set(null, null);
    }

    @Test
    public void shownInterstitialIsLoggedToTheServer() throws Exception {
        // Without the storage permission, as here by default, each event is sent at once.
        WelviTo.setInterstitialListener(interstitialListener);
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        waitFor(() -> WelviTo.isAvailableAd(AdType.INTERSTITIAL));
        WelviTo.showInterstitialAd(AdType.INTERSTITIAL);

        // Other logs may reach the server first, so the wait looks for a body that holds a true
        // shown flag rather than for the first log.
        waitFor(() -> server.logs().stream().anyMatch(log -> log.contains("\"shown\":true")));
        String body = server.logs().stream().filter(log -> log.contains("\"shown\":true")).findFirst().get();
        // Each body is a JSON array of events, and the shown event is read as its first element.
        JSONObject event = new JSONArray(body).getJSONObject(0);
        assertEquals("interstitial", event.getString("type"));
        assertEquals(7, event.getInt("provider_id"));
        assertEquals(0, event.getInt("code"));
    }

    /** The app as installed with its storage permission granted, which gives the uploader its database. */
    private void grantStorage() {
        // The PackageInfo from the shadow is the live one, so changing it in place changes what
        // the app reports. The two arrays are parallel: index 0 pairs the permission with
        // REQUESTED_PERMISSION_GRANTED.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        app.requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        app.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
    }

    /** Sends events one at a time, indexed from first on, until the condition holds; gives the next index. */
    private static int sendUntil(LogApi logApi, int first, BooleanSupplier condition) {
        int index = first;
        while (!condition.getAsBoolean()) {
            // Caps the loop at 100 sends, so a batch that never comes fails the test instead of
            // spinning. With first at 49, the last allowed index is 148.
            assertTrue("no batch sent", index < first + 100);
            // index is passed and then incremented, so each event carries a number no other event
            // has. The batch tests read these numbers back under "index".
            logApi.send(false, false, index++, 7, 0, 72414, null);
            // within polls the condition with a bound of 50 between sends, so a batch that arrives
            // late is seen before another event is added.
            within(50, condition);
        }
        // A second call started at this value keeps the numbering free of repeats.
        return index;
    }

    @Test
    public void withItsDatabaseTheUploaderSendsFiftyEventsInOneBatch() throws Exception {
        grantStorage();
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        LogApi logApi = new LogApi(context(), AdType.INTERSTITIAL);
        // Forty-nine events stay below the batch of fifty, so nothing may be posted yet.
        for (int i = 0; i < 49; i++) {
            logApi.send(false, false, i, 7, 0, 72414, null);
        }
        // The always-true waits around the 200 ms sleep give any upload started by the sends time
        // to land, so the empty check means none was made.
        waitFor(() -> true);
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(server.logs().isEmpty());

        // The fiftieth event, index 49, completes the batch. Exactly one post must follow, holding
        // at least 50 events.
        logApi.send(false, false, 49, 7, 0, 72414, null);
        waitFor(() -> !server.logs().isEmpty());
        assertEquals(1, server.logs().size());
        assertTrue(new JSONArray(server.logs().get(0)).length() >= 50);
    }

    @Test
    public void eachQueuedEventIsSentOnce() throws Exception {
        grantStorage();
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        LogApi logApi = new LogApi(context(), AdType.INTERSTITIAL);
        // Sends until the first batch arrives, then continues from the returned number until the
        // second. An event posted in both batches would show up as a repeated index.
        int next = sendUntil(logApi, 0, () -> server.logs().size() == 1);
        sendUntil(logApi, next, () -> server.logs().size() == 2);

        List<Integer> sent = new ArrayList<>();
        for (String log : server.logs()) {
            JSONArray batch = new JSONArray(log);
            for (int i = 0; i < batch.length(); i++) {
                sent.add(batch.getJSONObject(i).getInt("index"));
            }
        }
        // A set drops repeats, so equal sizes mean no index was sent twice. The list itself is the
        // failure message.
        Set<Integer> distinct = new HashSet<>(sent);
        assertEquals(sent.toString(), sent.size(), distinct.size());
    }

    @Test
    public void batchWhoseAnswerIsCutOffIsQueuedAgain() throws Exception {
        grantStorage();
        initialize(KEY, WelviTo.MASK_INTERSTITIAL);
        // A log server whose first answer, a 200, breaks off in its body; the second is whole.
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free loopback port, which is read back for the server
        // property below.
        ServerSocket logServer = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            try {
                for (int n = 0; n < 2; n++) {
                    try (Socket socket = logServer.accept()) {
                        // ISO-8859-1 maps each byte to one char, so the Content-Length byte count
                        // is also the number of chars to read.
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                        int length = 0;
                        // Reads header lines up to the blank line that ends them and keeps
                        // Content-Length. Without that header, length stays 0 and the body is
                        // empty.
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            if (line.toLowerCase().startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring("content-length:".length()).trim());
                            }
                        }
                        char[] body = new char[length];
                        // read may return fewer chars than asked, so the loop runs until the whole
                        // body is in.
                        for (int read = 0; read < length; ) {
                            read += in.read(body, read, length - read);
                        }
                        bodies.add(new String(body));
                        // The first answer announces a chunked body, sends one 2-byte chunk and
                        // closes without the final zero-size chunk, so the client sees a 200 whose
                        // body ends early.
                        String answer = n == 0 ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n{}\r\n"
                                : "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}";
                        socket.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
            } catch (Exception e) {
                // The server socket was closed.
            }
        });
        // As a daemon, a thread still blocked in accept cannot keep the JVM alive.
        serving.setDaemon(true);
        serving.start();
        try {
            // Set before the LogApi is made and before any event is sent, so every upload in this
            // test goes to the local socket.
            System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + logServer.getLocalPort());
            LogApi logApi = new LogApi(context(), AdType.INTERSTITIAL);
            int next = sendUntil(logApi, 0, () -> bodies.size() == 1);
            sendUntil(logApi, next, () -> bodies.size() == 2);
            // The cut batch is in the second, whole.
            String cut = bodies.get(0);
            // Stripping the first body's outer brackets leaves its events, for example "[{a},{b}]"
            // becomes "{a},{b}". These events must appear inside the second body.
            assertTrue(bodies.get(1).contains(cut.substring(1, cut.length() - 1)));
        } finally {
            // Closing the socket makes a blocked accept throw, and the thread swallows that
            // exception and ends.
            logServer.close();
        }
    }
}
