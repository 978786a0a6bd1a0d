/*
 * Holds the data for one analog output with the same title, value, unit and range fields as
 * AnalogInput. Its source list is created empty, is never replaced and grows only through
 * addSource. equals and hashCode cover the same six fields as in AnalogInput.
 */
package com.zenrevo.spider.drive.io;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnalogOutput extends BaseModel<AnalogOutput> {

    private String mTitle;
    private double mValue;
    private String mValueUnit;
    private double mMin;
    private double mMax;
    /**
     * Never null, so hashCode uses it without a null check. getSources returns this same list, so
     * changes a caller makes to it alter this object's equality and hash.
     */
    private final List<AnalogSource> mSources = new ArrayList<>();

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

    /**
     * Appends a new source with only param and source set, leaving its value and unit null.
     * Duplicate entries are allowed. Because List.equals compares elements by position, the order
     * of addSource calls affects equals.
     */
    public void addSource(String param, String source) {
        AnalogSource analogSource = new AnalogSource();
        analogSource.setParam(param);
        analogSource.setSource(source);
        mSources.add(analogSource);
    }

    /**
     * Uses the same Double.compare rules as AnalogInput, so NaN values compare equal. All five
     * simple fields are checked before the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalogOutput that = (AnalogOutput) o;

        // some simple fields
        if (Double.compare(that.mValue, mValue) != 0) return false;
        if (Double.compare(that.mMin, mMin) != 0) return false;
        if (Double.compare(that.mMax, mMax) != 0) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null)
            return false;
        if (mValueUnit != null ? !mValueUnit.equals(that.mValueUnit) : that.mValueUnit != null)
            return false;

        // sources needs to be checked as well
        return Objects.equals(mSources, that.mSources);
    }

    /**
     * Hashes the same six fields in the same order as AnalogInput, using the 31 multiplier and the
     * XOR folding of each double.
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
        result = 31 * result + mSources.hashCode();
        return result;
    }
}
