/*
 * Holds the data for one analog input: title, current value with its unit, min/max range and a
 * list of sources. equals compares all six fields and hashCode hashes the same six fields, so two
 * inputs with identical data compare equal and hash alike.
 */
package com.zenrevo.spider.drive.io;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class AnalogInput extends BaseModel<AnalogInput> {

    private String mTitle;
    private double mValue;
    private String mValueUnit;
    private double mMin;
    private double mMax;
    /**
     * Stored by reference from the setter and may be null. Changing the list's contents afterwards
     * changes equals and hashCode results.
     */
    private List<AnalogSource> mSources;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public String getValueUnit() {
        return mValueUnit;
    }

    public void setValueUnit(String valueUnit) {
        mValueUnit = valueUnit;
    }

    public double getMin() {
        return mMin;
    }

    public void setMin(double min) {
        mMin = min;
    }

    public double getMax() {
        return mMax;
    }

    public void setMax(double max) {
        mMax = max;
    }

    public List<AnalogSource> getSources() {
        return mSources;
    }

    public void setSources(List<AnalogSource> sources) {
        mSources = sources;
    }

    /**
     * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0. This
     * matches the bit-pattern hashing in hashCode. Strings and the list are compared null-safely,
     * with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalogInput that = (AnalogInput) o;

        // some simple fields
        if (Double.compare(that.mValue, mValue) != 0) return false;
        if (Double.compare(that.mMin, mMin) != 0) return false;
        if (Double.compare(that.mMax, mMax) != 0) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null)
            return false;
        if (mValueUnit != null ? !mValueUnit.equals(that.mValueUnit) : that.mValueUnit != null)
            return false;

        // sources needs to be checked as well
        return mSources != null ? mSources.equals(that.mSources) : that.mSources == null;
    }

    /**
     * Combines the fields with a multiplier of 31, folding each double's 64-bit pattern into an
     * int by XORing its high and low halves. For example, 1.0 has the bits 0x3FF0000000000000,
     * which fold to 0x3FF00000.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mTitle != null ? mTitle.hashCode() : 0;
        temp = Double.doubleToLongBits(mValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mValueUnit != null ? mValueUnit.hashCode() : 0);
        temp = Double.doubleToLongBits(mMin);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mMax);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mSources != null ? mSources.hashCode() : 0);
        return result;
    }
}
