/*
 * Forwards a check's outcome to the report channel. applyResult first sends the channel's E status
 * code and then records the result under a decoded key. It flushes under a decoded key when the
 * result has issues, and sends a result message with the same E status when the result is
 * reportable.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

/**
 * Base for checks that forward their result to a report channel.
 */
public abstract class BaseResultCheck extends AbstractEventCollector {

    public static final String KEY_RESULT = StringDecoder.unscramble("0467A2E405E1C0");

    public final ReportChannel channel;

    /**
     * Keeps the configuration and the channel results are forwarded to.
     */
    public BaseResultCheck(EventReporter config, ReportChannel channel) {
        super(config);
        this.channel = channel;
    }

    public void applyResult(CheckResult result) {
        channel.sendCode(channel.getFlagProvider().getStatusE());
        recordResult(StringDecoder.unscramble("0467A2E405E1C0"), result);
        // The two conditions are checked independently, so a result that both has issues and is
        // reportable triggers both the flush and the send.
        if (result.hasIssues()) {
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2E405E1C0")), channel.getFlagProvider().getStatusE());
        }
        if (result.isReportable()) {
            channel.sendResult(channel.getFlagProvider().getStatusE(), StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2E405E1C0")));
        }
    }
}
