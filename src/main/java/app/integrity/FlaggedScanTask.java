package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class FlaggedScanTask extends AbstractEventCollector {
    public static final String FIRST_KEY = StringDecoder.unscramble("1463B9D90FF7");
    public static final String SECOND_KEY =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E004F1C0A0947E1B11"));
    public final ReportChannel runner;
    public final BitFlags flagStore;

    public FlaggedScanTask(EventReporter deps, BitFlags flagStore, ReportChannel runner) {
        super(deps);
        this.flagStore = flagStore;
        this.runner = runner;
    }

    @Override
    public boolean isBlocking() {
        return isAboveThreshold(runner.getFlagProvider().getStatusI());
    }

    // Records the result, dispatches it when it has issues and reports it when reportable.
    public void reportResult(CheckResult result) {
        // Progress with the fixed value 16 and the status code go out before the result is
        // recorded, so both are sent even for a result with no issues.
        reportProgress(runner.getCallback(), 16);
        runner.sendCode(runner.getFlagProvider().getStatusI());
        recordResult(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11"), result);

        if (result.hasIssues()) {
            dispatch(StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E004F1C0A0947E1B11")), runner.getFlagProvider().getStatusI(), false);
        }

        // Dispatching and reporting are checked separately, so one result can trigger both, either
        // or neither.
        if (result.isReportable()) {
            runner.sendResult(runner.getFlagProvider().getStatusI(), StringDecoder.xorDecode(StringDecoder.hexToBytes("1463B9D90FF7")));
        }
    }

    /**
     * Each setter persists the whole flag array through BitFlags.setFlag.
     */
    public void setRootFlag(boolean isSet) {
        flagStore.setFlag(FlagKeys.Flag.ROOT, isSet);
    }

    public void setHookFlag(boolean isSet) {
        flagStore.setFlag(FlagKeys.Flag.HOOK, isSet);
    }
}
