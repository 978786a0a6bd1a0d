/*
 * Lazily creates one random UUID and keeps it for the life of the loaded class; double-checked
 * locking on the class lets only the first caller create it, and the volatile field makes it
 * visible to other threads.
 */
package app.integrity;

import java.util.UUID;

public abstract class InstallId {
    public static volatile String installId;

    public static String getInstallId() {
        if (installId == null) {
            synchronized (InstallId.class) {
                if (installId == null) {
                    installId = UUID.randomUUID().toString();
                }
            }
        }

        return installId;
    }
}
