/*
 * Builds and holds the integrity checks so that each shares the same EventReporter, BitFlags and
 * ReportChannel; callers reach a check through its field or take the set from getChecks. Most
 * checks are created unconditionally in the constructor. The ProbeCheck exists only when the
 * device yields a ScreenLockCheck, and the PackageScanner only after enablePolicy is given a
 * provider. Because optionalCheck can stay null, the list from getChecks may hold a null entry
 * that consumers have to skip.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;
import com.zallador.talsec_security.security.runner.RunnerDependencies;
import com.zallador.talsec_security.security.runner.ConfigProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CheckManager {
    public final VpnCheck vpnCheck;
    public final StorageCheck storageCheck;
    public final EnvironmentScanner environmentScanner;
    public final DebuggerCheck debuggerCheck;
    public final ProbeCheck2 classProbeCheck;
    public final RootDetector installerCheck;
    public final CheckRunner checkRunner;
    public final KeyIntegrityCheck keyIntegrityCheck;
    public final ThreatDetector threatDetector;
    public final DeveloperSettingsCheck2 stateCheck;
    public final BackgroundCheck backgroundCheck;
    public final HookCheck hookCheck;
    public final DeveloperSettingsCheck developerCheck;
    public final AppSignatureChecker signatureChecker;
    /**
     * Stays null when ScreenLockCheck.create returns null; StartupTask tests for that before every
     * use.
     */
    public ProbeCheck optionalCheck = null;
    public ScanStateCheck scanStateCheck = null;
    public final ReportChannel session;
    public final EventReporter config;
    /**
     * Created at most once, by the first enablePolicy call that passes a non-null provider.
     */
    public PackageScanner policyChecker = null;

    public CheckManager(Context context, BitFlags flags, EventReporter config, AppConfig appConfig, ConfigProvider configProvider, ReportChannel session) {
        this.config = config;
        this.session = session;
        // May return null; the result only decides whether optionalCheck is built.
        ScreenLockCheck screenLock = ScreenLockCheck.create(context);
        this.environmentScanner = new EnvironmentScanner(config, flags, session, new PreferenceStore(context));
        this.debuggerCheck = new DebuggerCheck(config, flags, session);
        this.threatDetector = new ThreatDetector(config, flags, session);
        this.hookCheck = new HookCheck(config, flags, session);
        // The signature and installer checks both take the request info from appConfig, and only
        // the signature check also receives the ConfigProvider.
        this.signatureChecker = new AppSignatureChecker(config, flags, session, appConfig.getRequestInfo(), configProvider);
        this.installerCheck = new RootDetector(config, flags, session, appConfig.getRequestInfo());
        this.checkRunner = new CheckRunner(config, context);
        this.keyIntegrityCheck = new KeyIntegrityCheck(config, session, context, appConfig.getStorage());
        this.scanStateCheck = new ScanStateCheck(context, flags, session);
        this.classProbeCheck = new ProbeCheck2(config, session);

        if (screenLock != null) {
            this.optionalCheck = new ProbeCheck(screenLock, flags, session);
        }

        this.stateCheck = new DeveloperSettingsCheck2(config, session);
        this.developerCheck = new DeveloperSettingsCheck(config, session);
        this.vpnCheck = new VpnCheck(config, session);
        // Each of these two checks passes its own new HashedStorage to
        // SecurityManagerHolder.getInstance.
        this.backgroundCheck = new BackgroundCheck(config, session,
                SecurityManagerHolder.getInstance(new HashedStorage(context)));
        this.storageCheck = new StorageCheck(config, session,
                SecurityManagerHolder.getInstance(new HashedStorage(context)));
    }

    public void enablePolicy(PolicyProvider provider, RunnerDependencies.StateListener listener) {
        // A null provider or any later call leaves the existing scanner as it is, and the listener
        // passed to such a call is ignored.
        if (this.policyChecker == null && provider != null) {
            this.policyChecker = new PackageScanner(config, session, provider, listener);
        }
    }

    /**
     * Returns a new mutable list in a fixed order, so callers may change it without touching these
     * fields; policyChecker is not in it and optionalCheck may be null.
     */
    public List<Check> getChecks() {
        return new ArrayList<>(Arrays.asList(new Check[]{
                signatureChecker, debuggerCheck, installerCheck, threatDetector,
                environmentScanner, hookCheck, classProbeCheck, scanStateCheck,
                optionalCheck, keyIntegrityCheck, checkRunner, stateCheck,
                developerCheck, vpnCheck, backgroundCheck, storageCheck}));
    }
}
