package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;
import com.zallador.talsec_security.security.runner.RunnerDependencies;
import com.zallador.talsec_security.security.runner.ConfigProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates and owns every check; optional members stay null when their prerequisites are missing.
 */
public final class CheckManager {
    public final VpnCheck screenCheck;
    public final StorageCheck storageCheck;
    public final EnvironmentScanner appCheck;
    public final DebuggerCheck systemCheck;
    public final ProbeCheck2 debuggerCheck;
    public final RootDetector integrityCheck;
    public final CheckRunner emulatorCheck;
    public final KeyIntegrityCheck memoryCheck;
    public final ThreatDetector processCheck;
    public final DeveloperSettingsCheck2 stateCheck;
    public final BackgroundCheck keyCheck;
    public final HookCheck hookCheck;
    public final DeveloperSettingsCheck developerCheck;
    public final AppSignatureChecker cryptoCheck;
    public ProbeCheck optionalCheck = null;
    public ScanStateCheck fileCheck = null;
    public final ReportChannel session;
    public final EventReporter config;
    public PackageScanner policyChecker = null;

    public CheckManager(Context context, BitFlags flags, EventReporter config, AppConfig appConfig, ConfigProvider channel, ReportChannel session) {
        this.config = config;
        this.session = session;
        // A null screen lock leaves optionalCheck null, and StartupTask must test it before use.
        ScreenLockCheck screenLock = ScreenLockCheck.create(context);
        this.appCheck = new EnvironmentScanner(config, flags, session, new PreferenceStore(context));
        this.systemCheck = new DebuggerCheck(config, flags, session);
        this.processCheck = new ThreatDetector(config, flags, session);
        this.hookCheck = new HookCheck(config, flags, session);
        this.cryptoCheck = new AppSignatureChecker(config, flags, session, appConfig.getRequestInfo(), channel);
        this.integrityCheck = new RootDetector(config, flags, session, appConfig.getRequestInfo());
        this.emulatorCheck = new CheckRunner(config, context);
        this.memoryCheck = new KeyIntegrityCheck(config, session, context, appConfig.getStorage());
        this.fileCheck = new ScanStateCheck(context, flags, session);
        this.debuggerCheck = new ProbeCheck2(config, session);

        if (screenLock != null) {
            this.optionalCheck = new ProbeCheck(screenLock, flags, session);
        }

        this.stateCheck = new DeveloperSettingsCheck2(config, session);
        this.developerCheck = new DeveloperSettingsCheck(config, session);
        this.screenCheck = new VpnCheck(config, session);
        // Each of these two checks gets a holder built from its own new storage instance.
        this.keyCheck = new BackgroundCheck(config, session,
                SecurityManagerHolder.getInstance(new HashedStorage(context)));
        this.storageCheck = new StorageCheck(config, session,
                SecurityManagerHolder.getInstance(new HashedStorage(context)));
    }

    /**
     * Set up at most once; later calls and null providers are ignored.
     */
    public void enablePolicy(PolicyProvider provider, RunnerDependencies.StateListener listener) {
        if (this.policyChecker == null && provider != null) {
            this.policyChecker = new PackageScanner(config, session, provider, listener);
        }
    }

    /**
     * Returns a fresh mutable list whose entries may include null optionalCheck; policyChecker is
     * not included.
     */
    public List<Check> getChecks() {
        return new ArrayList<>(Arrays.asList(new Check[]{
                cryptoCheck, systemCheck, integrityCheck, processCheck,
                appCheck, hookCheck, debuggerCheck, fileCheck,
                optionalCheck, memoryCheck, emulatorCheck, stateCheck,
                developerCheck, screenCheck, keyCheck, storageCheck}));
    }
}
