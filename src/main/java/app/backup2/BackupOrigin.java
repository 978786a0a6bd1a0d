/*
 * Names where a backup came from, each tied to the label text stored in the origin column of the
 * backups table.
 */
package app.backup2;

public enum BackupOrigin {
    ORIGIN_IMPORTED("imported"),
    ORIGIN_APP_CREATION("mobile_app"),
    ORIGIN_REMOTE("remote");

    private final String label;

    BackupOrigin(String label) {
        this.label = label;
    }

    /**
     * Matches after trimming and ignoring case, so " Remote " gives ORIGIN_REMOTE; null, blank or
     * unmatched text throws IllegalArgumentException instead of returning null.
     */
    public static BackupOrigin fromLabel(String textToLookFor) {

        /* Validations */
        if(textToLookFor == null) {
            throw new IllegalArgumentException("The text to look for can't be null.");
        }
        if(textToLookFor.trim().isEmpty()) {
            throw new IllegalArgumentException("The text to look for can't be empty or whitespace.");
        }

        /* Try to retrieve an element whose label matches the specified parameter */
        String trimmedText = textToLookFor.trim();
        BackupOrigin found = null;
        BackupOrigin[] vals = BackupOrigin.values();
        for (BackupOrigin val : vals) {
            if(val.getLabel().equalsIgnoreCase(trimmedText)) {
                found = val;
                break;
            }
        }

        if(found != null) {
            return found;
        }

        throw new IllegalArgumentException("The text ["+ textToLookFor + "] was not valid.");
    }

    public String getLabel() {
        return label;
    }
}
