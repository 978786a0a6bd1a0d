/*
 * Base for checks that keep session state in a ReportChannel and flags in BitFlags. isBlocking
 * compares the session's current status with a threshold. applyResult reports progress, sends the
 * status code, records the result, and sends further reports when the result has issues or is
 * reportable. The status is read from the flag provider anew each time, so each report carries the
 * value current at that moment.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class SettingsBase extends AbstractEventCollector {
    public static final String PRIMARY_KEY = StringDecoder.unscramble("156CA0DB1FF6D1A2825E011B8F4C7838C2DDA7EF5DE53D0848E1A0");
    public static final String SECONDARY_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("156CBBCF0CECC6AE877B3C1C945F71"));

    public final BitFlags preferences;
    public final ReportChannel sessionStore;

    public SettingsBase(EventReporter checkConfig, BitFlags preferences, ReportChannel sessionStore) {
        super(checkConfig);
        this.preferences = preferences;
        this.sessionStore = sessionStore;
    }

    @Override
    public boolean isBlocking() {
        final int storedResult = sessionStore.getFlagProvider().getStatusJ();
        return isAboveThreshold(storedResult);
    }

    public void applyResult(CheckResult result) {
        // Progress is reported with the value 32 before any result is recorded.
        reportProgress(sessionStore.getCallback(), 32);
        sessionStore.sendCode(sessionStore.getFlagProvider().getStatusJ());

        recordResult(StringDecoder.unscramble("156CBBCF0CECC6AE877B3C1C945F71"), result);

        // Results with issues flush under the secondary key with the current status.
        if(result.hasIssues()){
            flushWithCode(SECONDARY_KEY, sessionStore.getFlagProvider().getStatusJ());
        }

        // Only reportable results are sent on to the session channel.
        if(result.isReportable()){
            sessionStore.sendResult(sessionStore.getFlagProvider().getStatusJ(), StringDecoder.xorDecode(StringDecoder.hexToBytes("156CA0DB1FF6D1A2825E011B8F4C7838C2DDA7EF5DE53D0848E1A0")));
        }
    }

    public void saveEnabledFlag(boolean enabled){
        preferences.setFlag(FlagKeys.Flag.ENABLED, enabled);
    }
}
