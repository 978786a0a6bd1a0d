/*
 * Tells whether the device has a secure lock screen by asking the platform KeyguardManager. create
 * returns null when the context has no such service, so callers must check for null.
 */
package app.integrity;

import android.app.KeyguardManager;
import android.content.Context;

public class ScreenLockCheck {
    public final KeyguardManager keyguardManager;

    public ScreenLockCheck(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    /**
     * Overridable; the final method below always asks the manager directly.
     */
    public boolean isSecure() {
        return isDeviceSecure();
    }

    public final boolean isDeviceSecure() {
        return keyguardManager.isDeviceSecure();
    }

    public static ScreenLockCheck create(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);

        if (keyguardManager != null) {
            return new ScreenLockCheck(keyguardManager);
        }

        return null;
    }
}
