package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;

/**
 * Reports the screenshots counted in the shared state store since the last run.
 */
public class StorageCheck extends SessionCheck {
    public final SecurityManagerHolder stateStore;

    public StorageCheck(EventReporter checkConfig, ReportChannel sessionStore, SecurityManagerHolder stateStore) {
        super(checkConfig, sessionStore);
        this.stateStore = stateStore;
    }

    @Override
    public void execute(Context context) {
        String count = stateStore.config.getValue(SecurityManagerHolder.keyThree);
        if (count != null) {
            stateStore.config.remove(SecurityManagerHolder.keyThree);
            addString(label, count);
            session.sendResult(session.getFlagProvider().getStatusJ(), label);
        }
    }
}
