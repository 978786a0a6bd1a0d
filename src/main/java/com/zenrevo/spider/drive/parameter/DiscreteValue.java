/*
 * Pairs an integer value with its display name, as one entry in a parameter's list of discrete
 * choices. It serializes to JSON under the keys value and valueName. Unlike BaseParameter's
 * setters, its setters send no change notifications.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.ToJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscreteValue extends BaseModel<DiscreteValue> implements ToJSON {

    private int value;

    private String valueName;

    public DiscreteValue() {
    }

    public DiscreteValue(int value, String valueName) {
        this.value = value;
        this.valueName = valueName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject result = new JSONObject();
        result.put("value", value);
        result.put("valueName", valueName);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscreteValue that = (DiscreteValue) o;
        if (value != that.value) return false;
        // A null name equals only another null name, so two entries match only when both value and
        // name agree.
        return valueName != null ? valueName.equals(that.valueName) : that.valueName == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, computing 31 times value plus the name's hash. Value 2
        // with a null name hashes to 62.
        int result = value;
        result = 31 * result + (valueName != null ? valueName.hashCode() : 0);
        return result;
    }
}
