/*
 * Pairs a parameter name with a function name, both strings, and compares and hashes both fields
 * null-safely.
 */
package com.zenrevo.spider.drive.io;

import com.zenrevo.spider.drive.model.BaseModel;

public class DigitalFunction extends BaseModel<DigitalFunction> {

    private String mParameter;
    private String mFunction;

    public String getParameter() {
        return mParameter;
    }

    public void setParameter(String parameter) {
        mParameter = parameter;
    }

    public String getFunction() {
        return mFunction;
    }

    public void setFunction(String function) {
        mFunction = function;
    }

    /**
     * Equal only when both strings match exactly, case included. A null field matches only a null
     * field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DigitalFunction that = (DigitalFunction) o;

        if (mParameter != null ? !mParameter.equals(that.mParameter) : that.mParameter != null)
            return false;
        return mFunction != null ? mFunction.equals(that.mFunction) : that.mFunction == null;
    }

    /**
     * For example, with both fields null the result is 31 * 0 + 0 = 0.
     */
    @Override
    public int hashCode() {
        int result = mParameter != null ? mParameter.hashCode() : 0;
        result = 31 * result + (mFunction != null ? mFunction.hashCode() : 0);
        return result;
    }
}
