/*
 * Runs ExampleActivity under Robolectric against a StubAdServer and prints each message logged
 * under ExampleActivity.TAG. run() starts the server, puts its URL in the
 * RequestManager.SERVER_PROPERTY system property and registers a Play services package, all before
 * the activity is built. It then alternates looper steps and real sleeps until done() finds the
 * interstitial-closed, banner and native-ad lines, or until 20 seconds pass.
 */
package co.welvito.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import co.welvito.requests.RequestManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubAdServer;

/**
 * Runs ExampleActivity on Robolectric's Android, against the stand-in ad server, and prints what
 * the library reported to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start();
        System.setProperty(RequestManager.SERVER_PROPERTY, server.url());
        // The device has Google Play services, which the networks' adapters need.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionName = "12.4.51";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        Robolectric.buildActivity(ExampleActivity.class).setup();
        // The deadline is 20 s. If it passes before done() holds, the loop just ends and whatever
        // was logged is printed, with no failure.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done()) {
            // idleFor runs the main-looper tasks due within the next 10 ms of looper time. The
            // sleep gives the request threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        for (String line : reported()) {
            System.out.println(line);
        }
        server.stop();
    }

    private static List<String> reported() {
        // The log is reread on each call, so done() sees lines as they arrive, in logged order.
        return ShadowLog.getLogsForTag(ExampleActivity.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * All three prefixes must be present, in any order.
     */
    private static boolean done() {
        List<String> reported = reported();
        return reported.stream().anyMatch(line -> line.startsWith("interstitial closed"))
                && reported.stream().anyMatch(line -> line.startsWith("banner"))
                && reported.stream().anyMatch(line -> line.startsWith("native ad"));
    }
}
