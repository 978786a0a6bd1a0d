package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

/**
 * Task whose results also drive persistent ROOT and HOOK bits in the flag store.
 */
public abstract class FlaggedScanTask extends a_2 {
    public static final String FIRST_KEY = StringDecoder.unscramble("1463B9D90FF7");
    public static final String SECOND_KEY =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E004F1C0A0947E1B11"));
    public final i_2 runner;
    public final BitFlags flagStore;

    public FlaggedScanTask(TaskDependencies deps, BitFlags flagStore, i_2 runner) {
        super(deps);
        this.flagStore = flagStore;
        this.runner = runner;
    }

    @Override
    public boolean c() {
        return m(runner.a().i());
    }

    // Records the result, dispatches it when it has issues and reports it when reportable.
    public void reportResult(CheckResult result) {
        b(runner.b(), 16);
        runner.d(runner.a().i());
        e(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11"), result);

        if (result.hasIssues()) {
            p(StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E004F1C0A0947E1B11")), runner.a().i(), false);
        }

        if (result.isReportable()) {
            runner.e(runner.a().i(), StringDecoder.xorDecode(StringDecoder.hexToBytes("1463B9D90FF7")));
        }
    }

    public void setRootFlag(boolean isSet) {
        flagStore.setFlag(FlagKeys.Flag.ROOT, isSet);
    }

    public void setHookFlag(boolean isSet) {
        flagStore.setFlag(FlagKeys.Flag.HOOK, isSet);
    }
}
