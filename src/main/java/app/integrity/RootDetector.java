package app.integrity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zallador.talsec_security.security.runner.ReportChannel;

import java.util.Arrays;

/**
 * Installation-source check: the app's installer must be one of the configured installers.
 */
public class RootDetector extends SettingsBase {
    public final ScanResult2 settings;

    public RootDetector(EventReporter reporter, BitFlags flags, ReportChannel channel, ScanResult2 settings) {
        super(reporter, flags, channel);
        this.settings = settings;
    }

    @Override
    public void execute(Context context) {
        CheckResult result = runTimed(() -> {
            String installer = installerOf(context);
            boolean trusted = installer != null && Arrays.asList(settings.getTrustedInstallers()).contains(installer);
            if (!trusted) {
                addString(SECONDARY_KEY, String.valueOf(installer));
            }
            return new CheckResult(trusted, true, true);
        });
        saveEnabledFlag(result.clean);
        applyResult(result);
    }

    /**
     * Null when the installer is unknown or the package cannot be read.
     */
    public final String installerOf(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getInstallSourceInfo(context.getPackageName()).getInitiatingPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
