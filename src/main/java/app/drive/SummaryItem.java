package app.drive;

/**
 * A summary row: icon, label and a count.
 */
public class SummaryItem {

    private final int iconRes;
    private final String label;
    private final int count;

    public SummaryItem(int iconRes, String label, int count) {
        this.iconRes = iconRes;
        this.label = label;
        this.count = count;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
