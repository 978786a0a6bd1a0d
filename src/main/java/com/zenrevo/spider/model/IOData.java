package com.zenrevo.spider.model;

/**
 * One row of the input/output table: an I/O item with its state and its parameter.
 */
public class IOData {

    private int index;
    private int type;
    private String title;
    private int enabledState;
    private String desc;
    private String parameter;
    private double paramValue;
    private double paramMin;
    private double paramMax;
    private String paramUnit;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEnabledState() {
        return enabledState;
    }

    public void setEnabledState(int enabledState) {
        this.enabledState = enabledState;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public double getParamValue() {
        return paramValue;
    }

    public void setParamValue(double paramValue) {
        this.paramValue = paramValue;
    }

    public double getParamMin() {
        return paramMin;
    }

    public void setParamMin(double paramMin) {
        this.paramMin = paramMin;
    }

    public double getParamMax() {
        return paramMax;
    }

    public void setParamMax(double paramMax) {
        this.paramMax = paramMax;
    }

    public String getParamUnit() {
        return paramUnit;
    }

    public void setParamUnit(String paramUnit) {
        this.paramUnit = paramUnit;
    }
}
