package com.zenrevo.spider.model;

import com.zenrevo.spider.drive.parameter.DiscreteValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named choice of a discrete parameter, as the older generation reads it from JSON.
 */
public class ParameterDiscreteValue extends DiscreteValue {

    public ParameterDiscreteValue fromJson(JSONObject json) throws JSONException {
        setValue(json.getInt("value"));
        setValueName(json.optString("valueName"));
        return this;
    }
}
