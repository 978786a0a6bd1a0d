/*
 * Base for checks that report through a ReportChannel. isBlocking and applyResult both read the
 * channel's status from its flag provider at the moment of use.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class ProbeBase extends AbstractEventCollector {
    public static final String propertyKey = StringDecoder.unscramble("0F60B2DC19E6C4B38F780121885E6131D0");
    public final ReportChannel checker;

    public ProbeBase(EventReporter callback, ReportChannel checker) {
        super(callback);
        this.checker = checker;
    }

    @Override
    public boolean isBlocking() {
        return isAboveThreshold(checker.getFlagProvider().getStatusL());
    }

    /**
     * Steps run in a fixed order: progress 64, then the status code, then recording the result
     * under propertyKey. flush and sendResult are checked independently, so a result that both has
     * issues and is reportable triggers both. Status is fetched anew at each of the four reads.
     */
    public void applyResult(CheckResult checkResult) {
        reportProgress(checker.getCallback(), 64);

        checker.sendCode(checker.getFlagProvider().getStatusL());

        recordResult(propertyKey, checkResult);

        if (checkResult.hasIssues()) {
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("0F60B2DC19E6C4B38F780121885E6131D0")),
                    checker.getFlagProvider().getStatusL()
            );
        }

        if (checkResult.isReportable()) {
            checker.sendResult(checker.getFlagProvider().getStatusL(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0F60B2DC19E6C4B38F780121885E6131D0"))
            );
        }
    }
}
