/*
 * Groups the bounds and current reading of one drive quantity: minimum, maximum and current
 * values, low and high limit pairs for warning, alarm and fault, and a precision and unit. All
 * values are DriveValue objects whose value is text, so no numeric ordering is checked here.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

public class DriveRange extends BaseModel {

    private DriveValue minimum;
    private DriveValue maximum;
    private DriveValue current;

    private DriveLimits warningLimits;
    private DriveLimits alarmLimits;
    private DriveLimits faultLimits;

    private int precision;
    private String unit;

    public DriveValue getCurrent() {
        return current;
    }

    public DriveValue getMinimum() {
        return minimum;
    }

    public DriveValue getMaximum() {
        return maximum;
    }

    public void setWarningLimits(DriveLimits warningLimits) {
        this.warningLimits = warningLimits;
    }

    public void setCurrent(DriveValue current) {
        this.current = current;
    }

    public void setAlarmLimits(DriveLimits alarmLimits) {
        this.alarmLimits = alarmLimits;
    }

    public void setFaultLimits(DriveLimits faultLimits) {
        this.faultLimits = faultLimits;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMinimum(DriveValue minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(DriveValue maximum) {
        this.maximum = maximum;
    }
}
