package app.drive;

/**
 * A drive status row: icon, label and value.
 */
public class DriveStatusItem {

    private final int iconRes;
    private final String label;
    private final String value;

    public DriveStatusItem(int iconRes, String label, String value) {
        this.iconRes = iconRes;
        this.label = label;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
