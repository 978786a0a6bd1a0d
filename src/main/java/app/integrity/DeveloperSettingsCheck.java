/*
 * Reports a CheckResult that is clean only when a secure setting read through the content resolver
 * is not 1, with stable and valid always true. The result goes through runTimed and reportResult
 * from HookScanTask.
 */
package app.integrity;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ReportChannel;

public class DeveloperSettingsCheck extends HookScanTask {
    @Override
    public void execute(Context ctx) {
        runCheck(ctx);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public void runCheck(Context ctx) {
        super.reportResult(runTimed(() -> buildResult(ctx)));
    }

    private CheckResult buildResult(Context ctx) {
        boolean devOn = isDeveloperEnabled(ctx);
        return new CheckResult(!devOn, true, true);
    }

    public DeveloperSettingsCheck(EventReporter config, ReportChannel session) {
        super(config, session);
    }

    public final boolean isDeveloperEnabled(Context context) {
        // A missing setting falls back to 0, which counts as disabled.
        int developerSettings = Settings.Secure.getInt(
            context.getContentResolver(),
                StringDecoder.unscramble("0166B6F60FEBC4A58A720B"),
            0
        );

        // Only exactly 1 counts as enabled, and on that path a decoded name and value pair is
        // recorded through addString before returning.
        if (developerSettings == 1) {
            addString(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("097195CD08C0CBA6847B0A0C")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"))
            );
            return true;
        }
        return false;
    }
}
