package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.zallador.talsec_security.security.runner.RunnerConfig;
import com.zallador.talsec_security.security.runner.RunnerFactory;
import com.zallador.talsec_security.security.runner.SecurityRunner;
import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.testing.ShadowSignedPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.integrity.AppSignatureChecker;
import app.integrity.RuntimeConfig;
import app.integrity.SecurityManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The security layer from the program's start: Robolectric creates Drivetune (from the manifest)
 * inside each test, once the test has set up the device (a folder named by device.root), the
 * local report server (security.report.url) and a trap that records System.exit calls.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowSignedPackageManager.class)
public class SecurityLayerTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    private final List<String> reports = new CopyOnWriteArrayList<>();
    /** The Drivetune method that called System.exit, per call. */
    private final List<String> exits = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private HttpServer server;
    private PrintStream stdout;
    private Set<Thread> threadsBefore;

    private class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getClassName().equals(Drivetune.class.getName())) {
                    exits.add(frame.getMethodName() + ":" + status);
                    break;
                }
            }
            throw new SecurityException("exit " + status);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("security.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        System.setProperty("device.root", device.getRoot().getPath());
        // A fresh process: the process-wide instances are built again by the start.
        RunnerFactory.instance = null;
        RunnerConfig.instance = null;
        RuntimeConfig.instance = null;
        SecurityManagerHolder.instance = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        System.setSecurityManager(new ExitTrap());
        threadsBefore = Thread.getAllStackTraces().keySet();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() throws InterruptedException {
        if (SecurityRunner.scheduledTask != null) {
            SecurityRunner.scheduledTask.cancel(true);
        }
        // The start's check threads finish and their broadcasts are delivered while exits are trapped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(30000);
            }
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exit) {
            // recorded by the trap
        }
        System.setOut(stdout);
        System.setSecurityManager(null);
        System.clearProperty("device.root");
        System.clearProperty("security.report.url");
        server.stop(0);
    }

    private void deviceFile(String path, String text) throws Exception {
        File file = new File(device.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /** Idles the main looper (where broadcasts reach CommandReceiver) until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException exit) {
                // System.exit from a callback on the main thread, recorded by the trap
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Drivetune start() {
        return (Drivetune) RuntimeEnvironment.getApplication();
    }

    @Test
    public void checksAtStartReachDrivetuneAndReportLocallyOnACleanDevice() throws Exception {
        start();
        // The last check's finding: the rest (root scan included) have run by then.
        await(() -> out.toString().contains("onUnlockedDeviceDetected") && reports.size() >= 3);
        String callbacks = out.toString();
        assertTrue(callbacks, callbacks.contains("onTamperDetected"));
        assertTrue(callbacks, callbacks.contains("onUntrustedInstallationSourceDetected"));
        assertTrue(callbacks, callbacks.contains("onHardwareBackedKeystoreNotAvailableDetected"));
        assertEquals(Collections.emptyList(), exits);
        for (String report : reports) {
            assertTrue(report, report.startsWith("{"));
        }
    }

    @Test
    public void rootedDeviceEndsTheAppAtStart() throws Exception {
        deviceFile("system/xbin/su", "");
        start();
        await(() -> !exits.isEmpty());
        assertEquals(Arrays.asList("exitIfRooted:0"), exits);
    }

    @Test
    public void rootScanFindingEndsTheAppThroughCommandReceiver() throws Exception {
        deviceFile("proc/self/status", "Name:\tdrivetune\nTracerPid:\t4242\n");
        start();
        await(() -> !exits.isEmpty());
        assertEquals(Arrays.asList("onRootDetected:0"), exits);
    }

    @Test
    public void hookingLibraryEndsTheApp() throws Exception {
        deviceFile("proc/self/maps", "7f0000 r-xp 00000000 /data/local/tmp/frida-agent-64.so\n");
        start();
        await(() -> exits.size() == 2);
        assertTrue(exits.toString(), exits.containsAll(Arrays.asList("onHookDetected:0", "exitIfRooted:0")));
    }

    @Test
    public void tamperCheckAcceptsTheAppsOwnPackageAndFlagsMissingOrExtraSigners() throws Exception {
        Drivetune app = start();
        await(() -> out.toString().contains("onTamperDetected"));
        AppSignatureChecker check = RunnerFactory.instance.runner.checker.signatureChecker;
        assertFalse(check.checkPackageName(app, app.getPackageName()));
        assertTrue(check.checkPackageName(app, "com.example.repackaged"));
        Signature signer = ShadowSignedPackageManager.TEST_CERTIFICATE;
        assertTrue(check.checkSignatures(new Signature[0]));
        assertTrue(check.checkSignatures(new Signature[]{signer, signer}));
    }
}
