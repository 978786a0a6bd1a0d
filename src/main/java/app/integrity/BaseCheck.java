package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

/**
 * Base for checks that report a CheckResult through the a_2 reporter, keep session state in
 * sessionState and record one flag in the shared BitFlags.
 */
public abstract class BaseCheck extends a_2 {
    public static final String RESULT_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("136BB9DC06E4D1A894"));
    public static final String RESULT_KEY = StringDecoder.unscramble("056FA1C50BF1CAB5");
    public final i_2 sessionState;
    public final BitFlags flags;
    public BaseCheck(EventReporter reporter, BitFlags invPrefs, i_2 sessionState) {
        super(reporter);
        this.sessionState = sessionState;
        this.flags = invPrefs;
    }
    /**
     * The steps run in a fixed order: session updates first, then the flag, then the result. The
     * two conditional calls depend on hasIssues and isReportable separately, so a result can
     * trigger either, both or neither.
     */
    public final void reportResult(CheckResult result) {
        b(sessionState.b(), 4);
        sessionState.d(sessionState.a().n());

        // The flag is written before the result is passed on, so anything reading flags afterwards
        // sees the current value.
        storeFlag(result.isReportable());
        e(RESULT_TAG, result);

        if (result.hasIssues()) {
            o(RESULT_TAG, sessionState.a().n());
        }

        if (result.isReportable()) {
            sessionState.e(sessionState.a().n(), RESULT_KEY);
        }
    }
    @Override
    public boolean c() {
        return m(sessionState.a().n());
    }
    public final void storeFlag(boolean value) {
        flags.setFlag(FlagSet.Flag.DEVICE_CHECK, value);
    }
    public static final Sentinel SENTINEL = new Sentinel();
    public static final class Sentinel {}
}
