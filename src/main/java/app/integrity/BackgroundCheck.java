/*
 * A session check holding a SecurityManagerHolder, whose execute does nothing, so running it
 * performs no work of its own.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;

public class BackgroundCheck extends SessionCheck {
    public static final String BACKGROUND_KEY = StringDecoder.unscramble("0467A0CC09F1C0A3");

    public final SecurityManagerHolder stateStore;

    public BackgroundCheck(EventReporter checkConfig,
                           ReportChannel sessionStore,
                           SecurityManagerHolder stateStore) {
        super(checkConfig, sessionStore);
        this.stateStore = stateStore;
    }

    @Override
    public void execute(Context context) {
    }
}
