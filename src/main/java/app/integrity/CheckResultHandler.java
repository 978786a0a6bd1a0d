/*
 * Forwards each CheckResult to a ReportChannel and to the inherited event collector. publish
 * always sends the status code first and records the result. It then flushes only when the result
 * has issues, and sends a result message only when the result is reportable. Both can happen for
 * one result.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class CheckResultHandler extends AbstractEventCollector {

    public static final String statusKey = StringDecoder.unscramble("137BA7DD0FE8F397A8");
    public final ReportChannel runner;

    public CheckResultHandler(EventReporter eventCollector, ReportChannel runner) {
        super(eventCollector);
        this.runner = runner;
    }

    public void publish(CheckResult checkResult) {
        runner.sendCode(runner.getFlagProvider().getStatusB());
        recordResult(StringDecoder.unscramble("137BA7DD0FE8F397A8"), checkResult);
        if (checkResult.hasIssues()) {
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("137BA7DD0FE8F397A8")), runner.getFlagProvider().getStatusB());
        }
        if (checkResult.isReportable()) {
            runner.sendResult(runner.getFlagProvider().getStatusB(), StringDecoder.xorDecode(StringDecoder.hexToBytes("137BA7DD0FE8F397A8")));
        }
    }
}
