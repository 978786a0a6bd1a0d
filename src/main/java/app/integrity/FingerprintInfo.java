package app.integrity;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the key store keeps its keys in secure hardware (StrongBox counts as the alternate pass).
 */
public class FingerprintInfo {
    public final Context context;

    public enum State { PASSED, PASSED_ALTERNATE, FAILED, FAILED_ALTERNATE }

    public FingerprintInfo(Context context) {
        this.context = context;
    }

    /**
     * FAILED_ALTERNATE when the key store cannot be used at all.
     */
    public State getState() {
        try {
            SecurityGuard guard = KeyStoreFactory.create();
            guard.initialize();
            boolean hardware = guard.verify();
            guard.close();
            if (!hardware) {
                return State.FAILED;
            }
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)
                    ? State.PASSED_ALTERNATE : State.PASSED;
        } catch (CheckException | RuntimeException e) {
            return State.FAILED_ALTERNATE;
        }
    }
}
