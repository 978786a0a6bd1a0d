/*
 * A bindable measured value with a range and display text. Setting the value notifies observers,
 * then refreshes the formatted text and the percent position. Changing the minimum or maximum
 * recomputes both for the current value. Setting the last value refreshes a second text with its
 * own decimal count.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

import java.text.NumberFormat;

public class DriveMeasurement extends BaseModel {

    private String name;
    private String unit;
    private String displayText;
    private String valueText;
    private int decimals;
    private int order;
    private double minimum;
    private double lastValue;
    private double maximum;
    private int sampleInterval;
    private int percent;
    private int displayDecimals;
    private double value;
    private double offset;
    private double scale;

    /**
     * Uses the default locale's number format, so separators follow the device. With decimals 2,
     * 3.14159 becomes 3.14 in an English locale, and the one-integer-digit minimum turns 0.5 into
     * 0.50. setDecimals does not reformat, so set it before the value.
     */
    private void formatDisplay(double value) {
        final NumberFormat values = NumberFormat.getInstance();
        values.setMinimumFractionDigits(decimals);
        values.setMaximumFractionDigits(decimals);
        values.setMinimumIntegerDigits(1);
        displayText = values.format(value);
        notifyPropertyChanged(33);
    }

    // Position of the value between minimum and maximum, in percent.
    private void updatePercent(double value) {
        // Example: minimum 0, maximum 200 and value 50 give range 200, local value 50 and one
        // percent equal to 2, so (50 / 200) * 200 / 2 = 25. The cast truncates toward zero and
        // nothing clamps the result, so values below the minimum give negative percents and values
        // above the maximum exceed 100. A zero range yields NaN, which casts to 0.
        final float range = (float) (maximum - minimum);
        final float localValue = (float) (value - minimum);
        final float rangePercent = range / 100.0F;

        percent = (int) ((localValue / range) * range / rangePercent);
        notifyPropertyChanged(7);
    }

    private void formatValue(double value) {
        final NumberFormat values = NumberFormat.getInstance();
        values.setMinimumFractionDigits(displayDecimals);
        values.setMaximumFractionDigits(displayDecimals);
        values.setMinimumIntegerDigits(1);
        valueText = values.format(value);
        notifyPropertyChanged(32);
    }

    public String getName() {
        return name;
    }

    public double getLastValue() {
        return lastValue;
    }

    public double getValue() {
        return value;
    }

    public String getValueText() {
        return valueText;
    }

    public void setDisplayDecimals(int displayDecimals) {
        this.displayDecimals = displayDecimals;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public void setSampleInterval(int sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    public void setName(String name) {
        this.name = name;
        this.notifyPropertyChanged(2);
    }

    public void setLastValue(double lastValue) {
        this.lastValue = lastValue;
        this.notifyPropertyChanged(3);
        formatValue(lastValue);
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
        this.notifyPropertyChanged(5);
        formatDisplay(value);
        updatePercent(value);
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
        this.notifyPropertyChanged(6);
        formatDisplay(value);
        updatePercent(value);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        this.notifyPropertyChanged(8);
    }

    public void setValue(double value) {
        this.value = value;
        this.notifyPropertyChanged(9);
        // Observers run before displayText and percent are refreshed, so at that moment they still
        // see the previous formatted text.
        notifyObservers(this);
        formatDisplay(value);
        updatePercent(value);
    }
}
