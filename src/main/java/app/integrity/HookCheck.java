package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

import java.util.Arrays;

/**
 * Asks the native library for hooking frameworks loaded into the process or running beside it and
 * reports a finding under the hook command.
 */
public class HookCheck extends AbstractEventCollector {
    public static final String HOOK_KEY = StringDecoder.unscramble("086DBBC219");
    public final BitFlags flags;
    public final ReportChannel channel;

    public HookCheck(EventReporter reporter, BitFlags flags, ReportChannel channel) {
        super(reporter);
        this.flags = flags;
        this.channel = channel;
    }

    @Override
    public void execute(Context context) {
        inspect(context);
    }

    @Override
    public boolean isBlocking() {
        return isAboveThreshold(channel.getFlagProvider().getStatusG());
    }

    private CheckResult buildResult() {
        String[] names = NativeBridge2.getNativeNames();
        boolean loaded = names != null && names.length > 0;
        if (loaded) {
            addStringList(HOOK_KEY, Arrays.asList(names));
        }
        boolean running = NativeBridge2.isNativeRunning();
        return new CheckResult(!loaded, !running, true);
    }

    public void inspect(Context context) {
        CheckResult result = runTimed(this::buildResult);
        reportProgress(channel.getCallback(), 8);
        channel.sendCode(channel.getFlagProvider().getStatusG());
        flags.setFlag(FlagKeys.Flag.HOOKED, result.isReportable());
        recordResult(HOOK_KEY, result);
        if (result.hasIssues()) {
            flushWithCode(HOOK_KEY, channel.getFlagProvider().getStatusG());
        }
        if (result.isReportable()) {
            channel.sendResult(channel.getFlagProvider().getStatusG(), HOOK_KEY);
        }
    }
}
