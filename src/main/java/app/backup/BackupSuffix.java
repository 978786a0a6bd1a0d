package app.backup;

/**
 * Contains the possible suffixes for backup files.
 */
public enum BackupSuffix {
    /**
     * Suffixes include the leading dot, so they are appended directly to a base file name.
     */
    SUPPORT_PACKAGE(".dcsupport"),
    BACKUP(".dcparamsbak");

    private final String suffix;

    BackupSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
