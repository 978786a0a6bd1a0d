package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

/**
 * Base for checks that forward their result to a report channel.
 */
public abstract class BaseResultCheck extends a_2 {

    /**
     * Key under which applyResult records results.
     */
    public static final String KEY_RESULT = StringDecoder.unscramble("0467A2E405E1C0");

    public final i_2 channel;

    /**
     * Keeps the configuration and the channel results are forwarded to.
     */
    public BaseResultCheck(CheckConfig config, i_2 channel) {
        super(config);
        this.channel = channel;
    }

    /**
     * Always signals the channel first, then records the result. The extra entry is added only
     * when the result has issues, and the channel report is sent only when the result is
     * reportable.
     */
    public void applyResult(CheckResult result) {
        channel.d(channel.a().e());
        e(StringDecoder.unscramble("0467A2E405E1C0"), result);
        if (result.hasIssues()) {
            f(StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2E405E1C0")), channel.a().e());
        }
        if (result.isReportable()) {
            channel.e(channel.a().e(), StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2E405E1C0")));
        }
    }
}
