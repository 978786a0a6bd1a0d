package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

public abstract class CheckResultHandler extends a_2 {

    public static final String statusKey = StringDecoder.decode("137BA7DD0FE8F397A8");
    public final i_2 runner;

    public CheckResultHandler(EventReporter eventCollector, i_2 runner) {
        super(eventCollector);
        this.runner = runner;
    }

    /**
     * runner.d is always called first. f runs only when the result has issues, and runner.e runs
     * only when it is reportable. The two conditions are checked independently.
     */
    public void publish(CheckResult checkResult) {
        runner.d(runner.a().b());
        e(StringDecoder.decode("137BA7DD0FE8F397A8"), checkResult);
        if (checkResult.hasIssues()) {
            f(StringDecoder.decodeValue(StringDecoder.parse("137BA7DD0FE8F397A8")), runner.a().b());
        }
        if (checkResult.isReportable()) {
            runner.e(runner.a().b(), StringDecoder.decodeValue(StringDecoder.parse("137BA7DD0FE8F397A8")));
        }
    }
}
