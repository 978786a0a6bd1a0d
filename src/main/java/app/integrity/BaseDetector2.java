package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

/**
 * Base for the root scan: records its result, keeps the ROOTED flag and reports a finding under
 * the root command.
 */
public abstract class BaseDetector2 extends AbstractEventCollector {
    public static final String ROOT_KEY = StringDecoder.unscramble("126DBBDD");
    public final BitFlags flags;
    public final ReportChannel channel;

    public BaseDetector2(EventReporter reporter, BitFlags flags, ReportChannel channel) {
        super(reporter);
        this.flags = flags;
        this.channel = channel;
    }

    @Override
    public boolean isBlocking() {
        return isAboveThreshold(channel.getFlagProvider().getStatusF());
    }

    public void publishResult(CheckResult result) {
        reportProgress(channel.getCallback(), 2);
        channel.sendCode(channel.getFlagProvider().getStatusF());
        flags.setFlag(FlagKeys.Flag.ROOTED, result.isReportable());
        recordResult(ROOT_KEY, result);
        if (result.hasIssues()) {
            flushWithCode(ROOT_KEY, channel.getFlagProvider().getStatusF());
        }
        if (result.isReportable()) {
            channel.sendResult(channel.getFlagProvider().getStatusF(), ROOT_KEY);
        }
    }
}
