/*
 * Starts native monitoring for the context and stores the runner returned by
 * RunnerFactory.getInstance in the shared runnerConfig field inherited from RunnerHolder. A null
 * context always fails. A null config is accepted only when runnerConfig was already set by an
 * earlier call.
 */
package app.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.Natives;
import com.zallador.talsec_security.security.runner.RunnerFactory;

import app.integrity.StringDecoder;

public abstract class SecurityInitializer extends RunnerHolder {
    public static void initialize(final Context context, final SecurityConfig config) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("236DBADD0FFDD1E78576010694593436C689A0F55FDA7C"));
        }

        // A first call needs a config; a later call may pass null and relies on getInstance to
        // handle it.
        if (runnerConfig == null && config == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("3463B8DA0FE68584897909019C0D7735CDC7A1F413D4375D54F7A93871"));
        }

        // Monitoring starts before runnerConfig is replaced, so if startMonitoring throws, the
        // previous runner stays in place.
        Natives.INSTANCE.startMonitoring(context);
        runnerConfig = RunnerFactory.getInstance(context, config);
    }
}
