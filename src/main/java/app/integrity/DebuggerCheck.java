package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.zallador.talsec_security.security.runner.ReportChannel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebuggerCheck extends BaseCheck {

    public DebuggerCheck(EventReporter config, BitFlags callback, ReportChannel reportChannel) {
        super(config, callback, reportChannel);
    }

    @Override
    public void execute(Context context) {
        runCheck(context);
    }

    /**
     * Non-short-circuit "|" runs every check, so each detector can report even after an earlier
     * one has already fired.
     */
    private CheckResult buildResult(Context context) {
        boolean attached = isDebuggerAttached();
        // isAllowed() returns false, so it never changes this result.
        attached = attached | isDebuggable(context) | isAllowed();
        // A tracer is kept in the second flag, separate from the debugger and debuggable state.
        boolean traced = hasTracerPid();
        return new CheckResult(!attached, !traced, true);
    }

    public final boolean isDebuggerAttached() {
        if (Debug.isDebuggerConnected()) {
            addString(StringDecoder.unscramble("097190CC08F0C2A083652C0795437137D7CCAA"), StringDecoder.unscramble("1470A1CC"));
            return true;
        }
        return false;
    }

    /**
     * True for any build that has the debuggable flag set, even when no debugger is attached.
     */
    public final boolean isDebuggable(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            addString(StringDecoder.unscramble("097195D91AE9CCA487630607956B7835C4ECA0E151DA3719"), StringDecoder.unscramble("1470A1CC"));
            return true;
        }
        return false;
    }

    /**
     * Only the first line starting with the needle decides the result; case is ignored.
     */
    public final boolean hasTracerPid() {
        String needle = StringDecoder.unscramble("3470B5CA0FF7F5AE82");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("4F72A6C609AAD6A28A71401B8F4C6021D0")))), 1000);
            String line;
            while ((line = reader.readLine()) != null) {
                // The line must be longer than the needle, so the substring below always has at
                // least one character to skip.
                if (line.length() > needle.length() && line.substring(0, needle.length()).equalsIgnoreCase(needle)) {
                    // Skips one character after the needle, then trims. Integer.decode also
                    // accepts hex and octal forms. A parse failure is caught and gives false.
                    int tracerPidValue = Integer.decode(line.substring(needle.length() + 1).trim());
                    // A value of zero means no tracer.
                    if (tracerPidValue > 0) {
                        addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A7FD18E4C6A29447060C")), StringDecoder.unscramble("1470A1CC"));
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public String resultKey() {
        return StringDecoder.unscramble("0467B6DC0D");
    }

    public final boolean isAllowed() {
        return false;
    }

    public void runCheck(Context context) {
        CheckResult result = runTimed(() -> buildResult(context));
        super.reportResult(result);
    }
}
