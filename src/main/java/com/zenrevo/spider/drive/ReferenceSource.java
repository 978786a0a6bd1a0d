package com.zenrevo.spider.drive;

/**
 * One reference source of the control summary: where it comes from, its value and, for the
 * limits, the function applied.
 */
public class ReferenceSource {
    private String mSource;
    private String mValue;
    private String mFunction;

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

    public String getFunction() {
        return mFunction;
    }

    public void setFunction(String function) {
        mFunction = function;
    }
}
