/*
 * Base for checks that keep their outcome as PRIMARY or SECONDARY bits in a shared BitFlags and
 * report through a ReportChannel using statuses from its flag provider. The root path reports only
 * when the flag is set, while the debug path always sends a code first and reports only when the
 * flag is false.
 */
package app.integrity;

import com.zallador.talsec_security.security.runner.ReportChannel;

public abstract class FlagRunner implements Check {

    // flag keys
    public static final String ACTIVE_FLAG_KEY = StringDecoder.unscramble("1063A7DA09EAC1A2B9640A1C");
    public static final String DEVICE_FLAG_KEY =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1063A7DA09EAC1A2B9740709954A7130"));

    public final BitFlags flags;
    public final ReportChannel runner;

    public FlagRunner(BitFlags flags, ReportChannel runner) {
        this.flags = flags;
        this.runner = runner;
    }

    public boolean setRootFlag(boolean flag) {
        // The bit is stored before anything is sent, so the store reflects the outcome whatever
        // the channel does; the input is returned unchanged.
        setPrimaryFlag(flag);
        if (flag) {
            runner.sendResult(runner.getFlagProvider().getStatusA(), StringDecoder.unscramble("1063A7DA09EAC1A2B9740709954A7130"));
        }

        return flag;
    }

    public boolean setDebugFlag(boolean flag) {
        // This status code is sent before the flag is stored and regardless of its value.
        runner.sendCode(runner.getFlagProvider().getStatusM());
        setSecondaryFlag(flag);
        if (!flag) {
            runner.sendResult(runner.getFlagProvider().getStatusM(), ACTIVE_FLAG_KEY);
        }

        return flag;
    }

    public final void setPrimaryFlag(boolean flag) {
        flags.setFlag(FlagKeys.Flag.PRIMARY, flag);
    }

    public final void setSecondaryFlag(boolean flag) {
        flags.setFlag(FlagKeys.Flag.SECONDARY, flag);
    }
}
