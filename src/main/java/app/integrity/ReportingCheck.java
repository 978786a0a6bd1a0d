/*
 * Base for checks that push a CheckResult through the shared ReportChannel, using its O status
 * code.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class ReportingCheck extends AbstractEventCollector {
    public final ReportChannel session;
    public static final String tag;

    /**
     * The order is fixed: progress 128 to the callback, the status code, then the recorded result;
     * a flush follows only when hasIssues and a result is sent only when isReportable. A clean,
     * stable and valid result therefore stops after the first three steps.
     */
    public void report(CheckResult result) {
        reportProgress(this.session.getCallback(), 128);
        this.session.sendCode(this.session.getFlagProvider().getStatusO());
        recordResult(tag, result);
        if (result.hasIssues()) {
            flushWithCode(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0E7AE887306069C")),
                    this.session.getFlagProvider().getStatusO()
            );
        }
        if (result.isReportable()) {
            this.session.sendResult(
                    this.session.getFlagProvider().getStatusO(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0E7AE887306069C"))
            );
        }
    }

    public ReportingCheck(EventReporter config, ReportChannel session) {
        super(config);
        this.session = session;
    }

    static {
        tag = StringDecoder.unscramble("0467A2C009E0E7AE887306069C");
    }
}
