/*
 * Non-blocking event collector used by PackageScanner: it records a result under a fixed label,
 * flushes with the fixed value 1 when the result has issues, and sends the given message list as
 * an event when reportable. Marker is an empty nested class whose shared instance is DEFAULT.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

import java.util.ArrayList;

public abstract class ScanTaskBase extends AbstractEventCollector {
    public static final String LABEL = StringDecoder.unscramble("0D63B8DE0BF7C0");
    public static final Marker DEFAULT = new Marker();
    public final ReportChannel runner;

    public ScanTaskBase(EventReporter deps, ReportChannel runner) {
        super(deps);
        this.runner = runner;
    }

    @Override
    public boolean isBlocking() {
        // Fixed false, so this scan never blocks, whatever the provider's status.
        return false;
    }

    public final void reportResult(CheckResult result, ArrayList msg) {
        recordResult(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), result);

        if (result.hasIssues()) {
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), 1);
        }

        if (result.isReportable()) {
            runner.sendEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), msg);
        }
    }

    public static final class Marker {
    }
}
