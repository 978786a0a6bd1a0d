/*
 * Plain holder for a setting's label, unit and precision, written only through setters and with no
 * change notification.
 */
package app.drive2;

public class DriveSettingConfig {
    private String label;
    private String unit;
    private int precision;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
