/*
 * Base for non-blocking checks that store a boolean outcome in BitFlags under CONFIGURABLE_CHECK
 * and signal it over the shared ReportChannel.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class ConfigurableCheck implements Check {
    public static final String tag;
    public final ReportChannel session;
    public final BitFlags storage;

    static {
        tag = StringDecoder.unscramble("28558BCB0BE6CEA28248040D825E603BD1CC");
    }

    public ConfigurableCheck(BitFlags storage, ReportChannel session) {
        this.storage = storage;
        this.session = session;
    }

    /**
     * The status code is sent and the flag stored on every call; only a false flag also sends a
     * result tagged with the class tag.
     */
    public void apply(boolean flag) {
        this.session.sendCode(this.session.getFlagProvider().getStatusH());
        saveFlag(flag);
        if (!flag) {
            this.session.sendResult(this.session.getFlagProvider().getStatusH(), tag);
        }
    }

    public final void saveFlag(boolean flag) {
        this.storage.setFlag(FlagKeys.Flag.CONFIGURABLE_CHECK, flag);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
