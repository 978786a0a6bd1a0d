/*
 * Holds one source entry of an analog signal as four strings: parameter, source, value and unit.
 * Source lists in AnalogInput and AnalogOutput rely on this class's equals and hashCode for their
 * own equality.
 */
package com.zenrevo.spider.drive.io;

public class AnalogSource {

    private String mParam;
    private String mSource;
    private String mValue;
    private String mValueUnit;

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValueUnit() {
        return mValueUnit;
    }

    public void setValueUnit(String valueUnit) {
        mValueUnit = valueUnit;
    }

    /**
     * Two sources are equal only when all four strings match exactly, case included. A null field
     * matches only a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalogSource that = (AnalogSource) o;

        if (mParam != null ? !mParam.equals(that.mParam) : that.mParam != null)
            return false;
        if (mSource != null ? !mSource.equals(that.mSource) : that.mSource != null)
            return false;
        if (mValue != null ? !mValue.equals(that.mValue) : that.mValue != null)
            return false;
        return mValueUnit != null ? mValueUnit.equals(that.mValueUnit) : that.mValueUnit == null;
    }

    /**
     * Each null field contributes 0, so a source with all four fields null hashes to 0. Fields are
     * combined in declaration order with a multiplier of 31.
     */
    @Override
    public int hashCode() {
        int result = mParam != null ? mParam.hashCode() : 0;
        result = 31 * result + (mSource != null ? mSource.hashCode() : 0);
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        result = 31 * result + (mValueUnit != null ? mValueUnit.hashCode() : 0);
        return result;
    }
}
