package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

/**
 * Scan task that reports under its own LABEL, keyed by the runner's c() entry.
 */
public abstract class HookScanTask extends a_2 {
    public static final String LABEL = StringDecoder.unscramble("0166B6EC04E4C7AB8373");
    public final i_2 runner;

    public HookScanTask(TaskDependencies deps, i_2 runner) {
        super(deps);
        this.runner = runner;
    }

    /**
     * Follows the same order as the other tasks: notify the runner, record the result, mark
     * issues, then report.
     */
    public void reportResult(CheckResult result) {
        runner.d(runner.a().c());
        e(StringDecoder.unscramble("0166B6EC04E4C7AB8373"), result);

        if (result.hasIssues()) {
            f(StringDecoder.xorDecode(StringDecoder.hexToBytes("0166B6EC04E4C7AB8373")), runner.a().c());
        }

        if (result.isReportable()) {
            runner.e(runner.a().c(), StringDecoder.xorDecode(StringDecoder.hexToBytes("0166B6EC04E4C7AB8373")));
        }
    }
}
