/*
 * Keeps two parallel sets of reference data for display: the actual value and the active reference
 * value, each with a unit id, unit name, limits and decimal count. Setting a value reformats it as
 * locale-dependent text with the configured decimals. On the actual side, setting the min or max
 * does the same, and a percentage for a progress bar is also recomputed. Decimals must be set
 * before the value, because changing the decimal count alone reformats nothing. Each change fires
 * notifyPropertyChanged with a fixed id for every bound property it touches.
 */
package com.zenrevo.spider.drive;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.text.NumberFormat;

/**
 * Class for storing actual and (already active) reference speed
 * including min and max values as well as linked units (both)
 */
public class ReferenceSpeed extends BaseModel<ReferenceSpeed> {
    private double activeReferenceValue;
    private int activeReferenceUnitId;
    private double activeReferenceMin;
    private double activeReferenceMax;
    private String activeReferenceUnitName;
    private int activeReferenceDecimals;
    private String formattedActiveReferenceValue;

    private double actualReferenceValue;
    private int actualReferenceUnitId;
    private double actualReferenceMin;
    private double actualReferenceMax;
    private String actualReferenceUnitName;
    private int actualReferenceDecimals;
    private int actualReferencePercentage;
    private String formattedActualReferenceValue;

    @Bindable
    public int getActualReferencePercentage() {
        return actualReferencePercentage;
    }

    private void calculateProgressBarValue(double value) {
        float range = (float) (actualReferenceMax - actualReferenceMin);
        float referenceValue = (float) (value - actualReferenceMin);

        // Algebraically this is (value minus min) times 100 over the range, truncated toward zero.
        // Example: min 0, max 1500, value 750 gives range 1500, then 750/1500*1500 = 750, divided
        // by 15 = 50. The result is not clamped, so value 1650 gives 110. With equal limits,
        // including the initial 0 and 0, the float math yields NaN, which casts to 0.
        actualReferencePercentage = (int) ((referenceValue / range) * range / (range/100));
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getFormattedActualReferenceValue() {
        return formattedActualReferenceValue;
    }

    private void setFormattedActualReferenceValue(double value) {
        // Uses the default locale, so grouping and decimal separator follow the device. With 1
        // decimal, 1234.56 formats as "1,234.6" in a US locale and "1.234,6" in a German one; with
        // 2 decimals, 5 formats as "5.00".
        final NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(this.actualReferenceDecimals);
        numberFormat.setMaximumFractionDigits(this.actualReferenceDecimals);
        numberFormat.setMinimumIntegerDigits(1);
        formattedActualReferenceValue = numberFormat.format(value);
        notifyPropertyChanged(33);
    }

    @Bindable
    public double getActualReferenceValue() {
        return actualReferenceValue;
    }

    public void setActualReferenceValue(double actualReferenceValue) {
        this.actualReferenceValue = actualReferenceValue;
        notifyPropertyChanged(9);
        // Observers are notified before the formatted text and the percentage below are
        // recomputed, so at that point those two still hold the previous value's results.
        notifyObservers(this);
        setFormattedActualReferenceValue(actualReferenceValue);
        calculateProgressBarValue(actualReferenceValue);
    }

    @Bindable
    public double getActualReferenceMin() {
        return actualReferenceMin;
    }

    public void setActualReferenceMin(double actualReferenceMin) {
        this.actualReferenceMin = actualReferenceMin;
        notifyPropertyChanged(6);
        // Re-derives the text and percentage from the stored value so the progress bar follows the
        // new limits. Setting min and then max recomputes twice, the first time against a
        // half-updated range.
        setFormattedActualReferenceValue(actualReferenceValue);
        calculateProgressBarValue(actualReferenceValue);
    }

    @Bindable
    public double getActualReferenceMax() {
        return actualReferenceMax;
    }

    public void setActualReferenceMax(double actualReferenceMax) {
        this.actualReferenceMax = actualReferenceMax;
        notifyPropertyChanged(5);
        setFormattedActualReferenceValue(actualReferenceValue);
        calculateProgressBarValue(actualReferenceValue);
    }

    public int getActualReferenceUnitId() {
        return this.actualReferenceUnitId;
    }

    public void setActualReferenceUnitId(int unitId) {
        this.actualReferenceUnitId = unitId;
    }

    @Bindable
    public String getActualReferenceUnitName() {
        return actualReferenceUnitName;
    }

    public void setActualReferenceUnitName(String actualReferenceUnitName) {
        this.actualReferenceUnitName = actualReferenceUnitName;
        notifyPropertyChanged(8);
    }

    public int getActualReferenceDecimals() {
        return actualReferenceDecimals;
    }

    public void setActualReferenceDecimals(int decimals) {
        // Only stored. The formatted text keeps its old precision until the value, min or max is
        // set again.
        this.actualReferenceDecimals = decimals;
    }


    @Bindable
    public String getFormattedActiveReferenceValue() {
        return formattedActiveReferenceValue;
    }

    private void setFormattedActiveReferenceValue(double value) {
        final NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(this.activeReferenceDecimals);
        numberFormat.setMaximumFractionDigits(this.activeReferenceDecimals);
        numberFormat.setMinimumIntegerDigits(1);
        formattedActiveReferenceValue = numberFormat.format(value);
        notifyPropertyChanged(32);
    }

    @Bindable
    public double getActiveReferenceValue() {
        return this.activeReferenceValue;
    }

    public void setActiveReferenceValue(double activeReferenceValue) {
        this.activeReferenceValue = activeReferenceValue;
        notifyPropertyChanged(3);
        // Unlike the actual side, no percentage is computed here, and the active min and max take
        // part in no calculation in this class.
        setFormattedActiveReferenceValue(activeReferenceValue);
    }

    public double getActiveReferenceMin() {
        return this.activeReferenceMin;
    }

    public void setActiveReferenceMin(double activeReferenceMin) {
        this.activeReferenceMin = activeReferenceMin;
    }

    public double getActiveReferenceMax() {
        return this.activeReferenceMax;
    }

    public void setActiveReferenceMax(double activeReferenceMax) {
        this.activeReferenceMax = activeReferenceMax;
    }

    public int getActiveReferenceUnitId() {
        return this.activeReferenceUnitId;
    }

    public void setActiveReferenceUnitId(int unitId) {
        this.activeReferenceUnitId = unitId;
    }

    @Bindable
    public String getActiveReferenceUnitName() {
        return activeReferenceUnitName;
    }

    public void setActiveReferenceUnitName(String activeReferenceUnitName) {
        this.activeReferenceUnitName = activeReferenceUnitName;
        notifyPropertyChanged(2);
    }

    public int getActiveReferenceDecimals() {
        return activeReferenceDecimals;
    }

    public void setActiveReferenceDecimals(int decimals) {
        // Takes effect only on the next setActiveReferenceValue call.
        this.activeReferenceDecimals = decimals;
    }

}
