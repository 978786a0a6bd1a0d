package com.zenrevo.spider.ui.commissioning.demo;

/**
 * Built-in demo value and unit of one commissioning item, keyed by its preference id.
 */
public class DemoData {

    private String mPrefId;
    private String mValue;
    private String mUnit;

    public DemoData(String prefId, String value, String unit) {
        mPrefId = prefId;
        mValue = value;
        mUnit = unit;
    }

    public String getPrefId() {
        return mPrefId;
    }

    public String getValue() {
        return mValue;
    }

    public String getUnit() {
        return mUnit;
    }
}
