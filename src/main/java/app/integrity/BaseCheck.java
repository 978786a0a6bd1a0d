/*
 * Base for checks that report a CheckResult through one fixed sequence in reportResult. Progress 4
 * and the current status go to the shared ReportChannel, reportability is stored as the
 * DEVICE_CHECK flag, and the result is recorded under RESULT_TAG. Subclasses build a result and
 * pass it in, and overriding resultKey changes the command used for the final send.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class BaseCheck extends AbstractEventCollector {
    public static final String RESULT_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("136BB9DC06E4D1A894"));
    public static final String RESULT_KEY = StringDecoder.unscramble("056FA1C50BF1CAB5");
    public final ReportChannel sessionState;
    public final BitFlags flags;
    public BaseCheck(EventReporter reporter, BitFlags invPrefs, ReportChannel sessionState) {
        super(reporter);
        this.sessionState = sessionState;
        this.flags = invPrefs;
    }
    public final void reportResult(CheckResult result) {
        reportProgress(sessionState.getCallback(), 4);
        sessionState.sendCode(sessionState.getFlagProvider().getStatusN());

        storeFlag(result.isReportable());
        recordResult(RESULT_TAG, result);

        // The two branches are independent: a result with issues is flushed even when it is not
        // reportable, and a reportable result is sent even when it has no issues.
        if (result.hasIssues()) {
            flushWithCode(RESULT_TAG, sessionState.getFlagProvider().getStatusN());
        }

        if (result.isReportable()) {
            sessionState.sendResult(sessionState.getFlagProvider().getStatusN(), resultKey());
        }
    }

    /**
     * The command a reportable result is sent under.
     */
    public String resultKey() {
        return RESULT_KEY;
    }
    @Override
    public boolean isBlocking() {
        return isAboveThreshold(sessionState.getFlagProvider().getStatusN());
    }
    public final void storeFlag(boolean value) {
        flags.setFlag(FlagKeys.Flag.DEVICE_CHECK, value);
    }
    public static final Sentinel SENTINEL = new Sentinel();
    public static final class Sentinel {}
}
