package com.zenrevo.spider.model;

import org.json.JSONObject;

/**
 * One reference source of an analog input, as listed in the input row's JSON description.
 */
public class IOSourceItem {

    private String source;
    private String parameter;
    private String value;
    private String unit;

    public IOSourceItem parseFromJSON(JSONObject json) {
        source = json.optString("source");
        parameter = json.optString("parameter");
        value = json.optString("value");
        unit = json.optString("valueUnit");
        return this;
    }

    public String getSource() {
        return source;
    }

    public String getParameter() {
        return parameter;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
