/*
 * Keyed value with a unit, all kept as strings; only the value can be read back, and nothing
 * converts it to a number.
 */
package app.drive2;

public class DriveValue {

    private String key;
    private String value;
    private String unit;

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
