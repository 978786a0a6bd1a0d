/*
 * Event collector that records a result under a fixed label, flushes it when it has issues and
 * sends it when reportable, all under status C from the channel's flag provider. The status code
 * goes out first in every case.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class HookScanTask extends AbstractEventCollector {
    public static final String LABEL = StringDecoder.unscramble("0166B6EC04E4C7AB8373");
    public final ReportChannel runner;

    public HookScanTask(EventReporter deps, ReportChannel runner) {
        super(deps);
        this.runner = runner;
    }

    public void reportResult(CheckResult result) {
        runner.sendCode(runner.getFlagProvider().getStatusC());
        recordResult(StringDecoder.unscramble("0166B6EC04E4C7AB8373"), result);

        if (result.hasIssues()) {
            // flush receives the status value, where FlaggedScanTask calls dispatch with an extra
            // false argument.
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("0166B6EC04E4C7AB8373")), runner.getFlagProvider().getStatusC());
        }

        if (result.isReportable()) {
            runner.sendResult(runner.getFlagProvider().getStatusC(), StringDecoder.xorDecode(StringDecoder.hexToBytes("0166B6EC04E4C7AB8373")));
        }
    }
}
