package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

import java.util.ArrayList;

/**
 * Base task that records its result under a single fixed label.
 */
public abstract class ScanTaskBase extends a_2 {
    public static final String LABEL = StringDecoder.unscramble("0D63B8DE0BF7C0");
    public static final Marker DEFAULT = new Marker();
    public final i_2 runner;

    public ScanTaskBase(TaskDependencies deps, i_2 runner) {
        super(deps);
        this.runner = runner;
    }

    @Override
    public boolean c() {
        return false;
    }

    /**
     * Order matters: the result is recorded first, then marked when it has issues, then msg is
     * sent to the runner only when reportable.
     */
    public final void reportResult(CheckResult result, ArrayList msg) {
        e(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), result);

        if (result.hasIssues()) {
            f(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), 1);
        }

        if (result.isReportable()) {
            runner.c(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D63B8DE0BF7C0")), msg);
        }
    }

    public static final class Marker {
    }
}
