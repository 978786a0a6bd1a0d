/*
 * Turns one secure system setting into a CheckResult and applies it through BaseResultCheck.
 * isDeveloperModeEnabled reads the setting with a default of 0 and records a hint pair when it is
 * on. buildResult puts the negated outcome in the first slot and fixes the other two at true, so
 * an enabled setting gives (false, true, true). isBlocking is overridden to always return false.
 */
package app.integrity;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ReportChannel;

public class DeveloperSettingsCheck2 extends BaseResultCheck {
    public DeveloperSettingsCheck2(EventReporter reporter, ReportChannel sessionState) {
        super(reporter, sessionState);
    }

    public final boolean isDeveloperModeEnabled(Context ctx) {
        String key = StringDecoder.unscramble("0467A2CC06EAD5AA83791B3788486020CAC7A9F36CD33C1C58EEA030");
        // Only the exact value 1 counts; 0, a missing setting or any other number returns false
        // and records nothing.
        int value = Settings.Secure.getInt(ctx.getContentResolver(), key, 0);
        if (value == 1) {
            String hint = StringDecoder.xorDecode(StringDecoder.hexToBytes("097190CC1CE0C9A896721D2594497111CDC8ACEC56D2"));
            String size = StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"));

            addString(hint, size);
            return true;
        }
        return false;
    }

    private CheckResult buildResult(Context ctx) {
        boolean devModeOn = isDeveloperModeEnabled(ctx);

        CheckResult result = new CheckResult(
                !devModeOn,
                true,
                true
        );

        return result;
    }

    public void runCheck(Context ctx) {
        CheckResult result = runTimed(() -> buildResult(ctx));
        super.applyResult(result);
    }

    @Override
    public void execute(Context ctx) {
        runCheck(ctx);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
