/*
 * Wires the reporting objects and starts work from the constructor. One ThreatReporter serves as
 * callback for the dependencies, the report channel and the receiver, and EventReporter and
 * CheckManager share the same state and config. After the receiver registers, blocking checks run
 * on the constructing thread. Two background threads follow, one initialising the cache and policy
 * and the other running non-blocking checks and sending device info, then a periodic scan is
 * scheduled. The two threads are not ordered against each other.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import app.integrity.AppConfig;
import app.integrity.BitFlags;
import app.integrity.CacheManager;
import app.integrity.Check;
import app.integrity.CheckManager;
import app.integrity.DeviceInfoCollector;
import app.integrity.EventReporter;
import app.integrity.Fingerprint;
import app.integrity.PackageScanner;
import app.integrity.ScheduledMonitor;
import app.integrity.StartupTask;
import app.integrity.StringDecoder;
import app.integrity.StringTransform;
import app.integrity.ThreatReporter;

import app.security.SecurityConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// Orchestrates security runner lifecycle
public final class SecurityRunner implements StringTransform {
    public final ThreatReporter preferences;
    public final CheckManager checker;
    public final EventReporter reporter;
    public final Context context;
    public final TalsecMonitoringReceiver receiver;
    /**
     * Static, so each new runner replaces the stored future and only the latest schedule is held.
     */
    public static ScheduledFuture scheduledTask;

    static {
        // Runs at class initialisation, so the library is loaded before any constructor body
        // executes.
        System.loadLibrary(StringDecoder.unscramble("1367B7DC18ECD1BE"));
    }

    public SecurityRunner(Context context, BitFlags flags, String packageName, AppConfig state, ConfigProvider config, SecurityConfig talsecConfig) {
        this.context = context;
        this.preferences = new ThreatReporter(context);
        RunnerDependencies dependencies = new RunnerDependencies(new DeviceInfoCollector(context), this.preferences);
        this.reporter = new EventReporter(state, dependencies, packageName, config, this);
        BroadcastReportChannel broadcaster = new BroadcastReportChannel(context, config.getFlagProvider(), this.preferences);
        this.checker = new CheckManager(context, flags, this.reporter, state, config, broadcaster);
        ScheduledMonitor observer = new ScheduledMonitor(this.reporter, broadcaster);
        this.receiver = new TalsecMonitoringReceiver(context, observer, this.preferences);
        this.receiver.start(context);
        this.preferences.start();
        // Runs synchronously, so blocking checks finish before the constructor returns, while the
        // later async steps may overlap each other.
        this.startServices(context);
        this.initializeAsync(context, talsecConfig);
        this.schedulePeriodicScan(context);
        this.shutdownAsync(context);
    }

    private void initialize(Context context, SecurityConfig talsecConfig) {
        CacheManager.INSTANCE.init(context);
        Fingerprint fingerprint = Fingerprint.create(talsecConfig);
        this.checker.enablePolicy(fingerprint, null);
        PackageScanner policyScanner = this.checker.policyChecker;
        // The package scan is skipped when enablePolicy left no policy checker.
        if (policyScanner != null) {
            policyScanner.runPackageScan(context);
        }
    }

    private void shutdown(Context context) {

        // Null entries and blocking checks are skipped, since startServices has already run the
        // blocking ones.
        for (Check check : this.checker.getChecks()) {
            if (check != null && !check.isBlocking()) {
                check.execute(context);
            }
        }

        this.reporter.sendDeviceInfo(context);
    }

    // No transformation; always returns null
    @Override
    public String transform(String s) {
        return null;
    }

    public final void shutdownAsync(Context context) {
        SecurityRunner runner = this;
        (new Thread(() -> runner.shutdown(context))).start();
    }

    public final void initializeAsync(Context context, SecurityConfig talsecConfig) {
        SecurityRunner runner = this;
        (new Thread(() -> runner.initialize(context, talsecConfig))).start();
    }

    public final void startServices(Context context) {

        for (Check check : this.checker.getChecks()) {
            if (check != null && check.isBlocking()) {
                check.execute(context);
            }
        }

    }

    public final Runnable createScanTask(final Context context) {
        return new StartupTask(this.checker, context);
    }

    public final void schedulePeriodicScan(Context context) {
        Runnable scan = createScanTask(context);

        // Fixed delay with one thread: the first scan starts 180 s after scheduling and each next
        // one 180 s after the previous ends, e.g. a scan running 180 to 200 s is followed at 380
        // s; runs never overlap.
        scheduledTask = Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(scan, 180L, 180L, TimeUnit.SECONDS);
    }


}
