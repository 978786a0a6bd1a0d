/*
 * Base class for detectors. It passes the event reporter to the collector superclass, keeps the
 * report channel public for subclasses, and declares itself non-blocking.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class BaseDetector extends AbstractEventCollector {

    public static final String DETECTOR_NAME = StringDecoder.unscramble("1361A6CC0FEBF7A285781D0C924373");

    public final ReportChannel channel;

    public BaseDetector(EventReporter config, ReportChannel channel) {
        super(config);
        this.channel = channel;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
