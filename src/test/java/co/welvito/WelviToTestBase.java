package co.welvito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import co.welvito.common.WelviToContext;
import co.welvito.inhouse.provider.WelviToProvider;
import co.welvito.init.WelviTo;
import co.welvito.init.WelviToInitializationListener;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.InterstitialProvider;
import co.welvito.requests.AsyncHttpRequest;
import co.welvito.requests.RequestManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubAdServer;

/**
 * Starts the stand-in ad server, points the library at it, installs the Play services package
 * info the providers need, and gives each test a started Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WelviToTestBase {
    protected static final String KEY = "demo:secret";

    protected StubAdServer server;
    protected Activity activity;
    protected final List<Integer> initialized = new ArrayList<>();
    protected final List<Integer> failed = new ArrayList<>();
    /** What the InterstitialListener heard, as "event:adType:provider". */
    protected final List<String> events = new ArrayList<>();
    protected final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public boolean onInterstitialFailedToShow(String adType) {
            events.add("failedToShow:" + adType);
            return false;
        }

        @Override
        public void onFirstInterstitialLoad(String adType, String providerName) {
            events.add("firstLoad:" + adType + ":" + providerName);
        }

        @Override
        public void onInterstitialFailLoad(String adType, String reason) {
            events.add("failLoad:" + adType + ":" + reason);
        }

        @Override
        public void onInterstitialStarted(String adType, String providerName) {
            events.add("started:" + adType + ":" + providerName);
        }

        @Override
        public void onInterstitialClicked(String adType, String providerName) {
            events.add("clicked:" + adType + ":" + providerName);
        }

        @Override
        public void onInterstitialClosed(String adType, String providerName) {
            events.add("closed:" + adType + ":" + providerName);
        }

        @Override
        public void onRewardedCompleted(String providerName, String currencyName, String currencyValue) {
            events.add("rewarded:" + providerName + ":" + currencyName + ":" + currencyValue);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StubAdServer.start();
        System.setProperty(RequestManager.SERVER_PROPERTY, server.url());
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionName = "12.4.51";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // The manifest's click provider, which Robolectric does not install by itself.
        Robolectric.setupContentProvider(WelviToProvider.class, WelviToProvider.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Serves the stand-in's data with this config for the key, from a copy of stubs/data.
     */
    protected void serveConfig(String config) throws Exception {
        serve("config.json", config);
    }

    /**
     * Serves a copy of stubs/data in which each named file has the content that follows its name.
     */
    protected void serve(String... namesAndContents) throws Exception {
        server.stop();
        Path data = Files.createTempDirectory("welvito-data");
        Path source = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Files.write(data.resolve(namesAndContents[i]), namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        server = StubAdServer.start(data.toFile());
        System.setProperty(RequestManager.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        WelviTo.destroy();
        WelviTo.setTestMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Requests still queued when the test ended would hold up the next test's requests.
        ((java.util.Queue<?>) staticField(AsyncHttpRequest.class, "requests")).clear();
    }

    protected static Object staticField(Class<?> owner, String name) {
        return field(owner, null, name);
    }

    /** The value of a field that the library keeps to itself, null instance for a static one. */
    protected static Object field(Class<?> owner, Object instance, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The providers a manager built from its waterfall, in order. */
    @SuppressWarnings("unchecked")
    protected static List<InterstitialProvider> providersOf(InterstitialAdsManager manager) {
        return (List<InterstitialProvider>) field(InterstitialAdsManager.class, manager, "adProvidersList");
    }

    /** Initializes with the given key and mask and waits for the listener to hear every type. */
    protected void initialize(String key, int mask) {
        WelviTo.initializeSDK(activity, key, mask, true, new WelviToInitializationListener() {
            @Override
            public void onInitializationSuccess(int adType) {
                initialized.add(adType);
            }

            @Override
            public void onInitializationFail(int adType) {
                failed.add(adType);
            }
        });
        waitFor(() -> initialized.size() + failed.size() == Integer.bitCount(mask));
    }

    protected static WelviToContext context() {
        return ((WelviTo) staticField(WelviTo.class, "welvitoInstance")).getWelviToContext();
    }

    /** The first view of this type in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The timer and executor threads started since the snapshot. */
    protected static List<Thread> threadsStartedSince(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && (t.getName().startsWith("Timer-") || t.getName().startsWith("pool-")))
                .collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds, while background requests go on. */
    protected static void waitFor(BooleanSupplier condition) {
        if (!within(10000, condition)) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Runs the main looper until the condition holds or the time is up, and tells which. */
    protected static boolean within(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
