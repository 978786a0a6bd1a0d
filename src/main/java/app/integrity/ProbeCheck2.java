/*
 * Runs one timed probe and hands its outcome to the base class as a CheckResult. The probe loads a
 * class by name through reflection and calls one of its static methods with the context and a null
 * callback. It counts as a success only when the lookup and the call both finish without throwing.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;

import app.probe.ProbeCallback;

public class ProbeCheck2 extends ProbeBase {

    public ProbeCheck2(EventReporter runner, ReportChannel sender) {
        super(runner, sender);
    }

    @Override
    public void execute(Context context) {
        publishResult(context);
    }

    public void publishResult(Context ctx) {
        ProbeCheck2 self = this;
        super.applyResult(runTimed(() -> {
            boolean running = self.probeSucceeded(ctx);
            // The probe outcome is inverted into the first argument. For example, a call that
            // throws gives running as false, so the first value is true.
            return new CheckResult(!running, true, true);
        }));
    }

    public final boolean probeSucceeded(Context ctx) {
        try {
            String className = StringDecoder.unscramble("036DB9870BEDC0A6827E1B0D98036035CFDAABE36CC5371E4FF0AC2026AB2A590377A6C01EFC8BA6967E413C9A416731C0");
            Class<?> cls = Class.forName(className);
            cls.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("1376B5DB1E")), Context.class, ProbeCallback.class).invoke(null, ctx, null);
            // Reached only after invoke returns normally, so this entry is recorded only on
            // success.
            this.addString(StringDecoder.xorDecode(StringDecoder.hexToBytes("0172BDE40FF1CDA882590E059E637B20ECCBA8F540D533095FE6")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC")));
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

}
