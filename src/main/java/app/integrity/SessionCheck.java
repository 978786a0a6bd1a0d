/*
 * Abstract non-blocking base that keeps the shared ReportChannel for subclasses and exposes a
 * fixed label decoded once at class load.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class SessionCheck extends AbstractEventCollector {
    public static final String label;
    public final ReportChannel session;

    public SessionCheck(EventReporter config, ReportChannel session) {
        super(config);
        this.session = session;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    static {
        label = StringDecoder.unscramble("1361A6CC0FEBD6AF8963");
    }
}
