package app.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec_security.security.runner.BroadcastReportChannel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.integrity.BaseCheck;
import app.integrity.BaseDetector;
import app.integrity.BaseDetector2;
import app.integrity.BaseResultCheck;
import app.integrity.CheckResult;
import app.integrity.CheckResultHandler;
import app.integrity.ConfigurableCheck;
import app.integrity.FlagRunner;
import app.integrity.FlaggedScanTask;
import app.integrity.HookCheck;
import app.integrity.HookScanTask;
import app.integrity.ProbeBase;
import app.integrity.ReportingCheck;
import app.integrity.ScanTaskBase;
import app.integrity.SessionCheck;
import app.integrity.SettingsBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The join between the checks' report channel and the app's callbacks: what each check sends
 * under its (hidden) command name, and the results and commands that must not reach the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandReceiverTest {

    private final List<String> calls = new ArrayList<>();
    private Application context;
    private BroadcastReportChannel channel;

    @Before
    public void setUp() {
        // A fresh local broadcast manager: receivers of apps from earlier tests stay out.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        context = RuntimeEnvironment.getApplication();
        channel = new BroadcastReportChannel(context, null, null);
    }

    private void register(boolean withActionListener) {
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommandReceiver.CommandListener.class, CommandReceiver.ActionListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
        new CommandReceiver((CommandReceiver.CommandListener) listener,
                withActionListener ? (CommandReceiver.ActionListener) listener : null).register(context);
    }

    private List<String> deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> delivered = new ArrayList<>(calls);
        calls.clear();
        return delivered;
    }

    @Test
    public void eachChecksFindingReachesItsCallback() {
        register(true);
        String[][] routes = {
                {BaseDetector2.ROOT_KEY, "onRootDetected"},
                {HookCheck.HOOK_KEY, "onHookDetected"},
                {FlaggedScanTask.FIRST_KEY, "onTamperDetected"},
                {BaseCheck.RESULT_KEY, "onEmulatorDetected"},
                {SettingsBase.PRIMARY_KEY, "onUntrustedInstallationSourceDetected"},
                {ReportingCheck.tag, "onDeviceBindingDetected"},
                {ProbeBase.propertyKey, "onObfuscationIssuesDetected"},
                {SessionCheck.label, "onScreenshotDetected"},
                {BaseDetector.DETECTOR_NAME, "onScreenRecordingDetected"},
                {FlagRunner.ACTIVE_FLAG_KEY, "onUnlockedDeviceDetected"},
                {ConfigurableCheck.tag, "onHardwareBackedKeystoreNotAvailableDetected"},
                {BaseResultCheck.KEY_RESULT, "onDeveloperModeDetected"},
                {HookScanTask.LABEL, "onADBEnabledDetected"},
                {CheckResultHandler.statusKey, "onSystemVPNDetected"},
        };
        for (String[] route : routes) {
            channel.sendResult(null, route[0]);
            assertEquals(route[1], Collections.singletonList(route[1]), deliver());
        }
        ArrayList<PackageDetails> found = new ArrayList<>(Collections.singletonList(new PackageDetails(new PackageInfo(), "com.example.malware")));
        channel.sendEvent(ScanTaskBase.LABEL, found);
        assertEquals(Collections.singletonList("onPackagesReceived"), deliver());
    }

    @Test
    public void onlyReportableResultsWithAnOpenStatusReachTheApp() {
        register(true);
        channel.sendResult(1, BaseDetector2.ROOT_KEY);
        channel.sendResult(0, BaseDetector2.ROOT_KEY);
        channel.sendResult(5, BaseDetector2.ROOT_KEY);
        assertEquals(Collections.singletonList("onRootDetected"), deliver());
        // clean, stable, valid
        assertEquals(Arrays.asList(false, false), Arrays.asList(new CheckResult(true, true, true).isReportable(), new CheckResult(true, true, true).hasIssues()));
        // a finding
        assertEquals(Arrays.asList(true, true), Arrays.asList(new CheckResult(false, true, true).isReportable(), new CheckResult(false, true, true).hasIssues()));
        // sent to the report server only
        assertEquals(Arrays.asList(false, true), Arrays.asList(new CheckResult(true, false, false).isReportable(), new CheckResult(true, false, false).hasIssues()));
    }

    @Test
    public void commandsWithoutListenerPayloadOrExactNameAreDropped() {
        register(false);
        channel.sendResult(null, CheckResultHandler.statusKey);
        channel.sendEvent(ScanTaskBase.LABEL, new ArrayList<>());
        channel.sendResult(null, "root");
        // same String.hashCode as the root command, other text
        char[] collision = BaseDetector2.ROOT_KEY.toCharArray();
        collision[0]++;
        collision[1] -= 31;
        channel.sendResult(null, new String(collision));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("other").putExtra(CommandReceiver.EXTRA_COMMAND, BaseDetector2.ROOT_KEY));
        new CommandReceiver((CommandReceiver.CommandListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommandReceiver.CommandListener.class}, (proxy, method, args) -> calls.add(method.getName())), null)
                .onReceive(null, new Intent(CommandReceiver.ACTION_COMMAND).putExtra(CommandReceiver.EXTRA_COMMAND, BaseDetector2.ROOT_KEY));
        assertEquals(Collections.emptyList(), deliver());
    }
}
