package app.integrity;

import com.zallador.talsec_security.security.runner.a_2;
import com.zallador.talsec_security.security.runner.i_2;

/**
 * Base class for detectors that keep a channel.
 */
public abstract class BaseDetector extends a_2 {

    public static final String DETECTOR_NAME = StringDecoder.unscramble("1361A6CC0FEBF7A285781D0C924373");

    public final i_2 channel;

    public BaseDetector(CheckConfig config, i_2 channel) {
        super(config);
        this.channel = channel;
    }

    /**
     * Always reports false. Subclasses inherit this unless they override it.
     */
    @Override
    public boolean c() {
        return false;
    }
}
