/*
 * Holds a file uri plus a boolean flag, handed to the backup import task.
 */
package app.backup;

import android.net.Uri;

public class BackupFileRef {
    Uri uri;
    boolean enabled;

    public BackupFileRef(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }
}
