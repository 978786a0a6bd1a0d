/*
 * Holds one boolean state of a packed bit together with its display name, used both as a bit's
 * current value and as one of its options.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.drive.model.ToJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class PackedBooleanValue implements ToJSON {
    private boolean value;
    private String valueName;

    public PackedBooleanValue() {
    }

    public PackedBooleanValue(boolean value, String valueName) {
        this.value = value;
        this.valueName = valueName;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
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
        JSONObject packedBooleanValueJSON = new JSONObject();
        // Writes a single-entry object keyed "1" or "0", for example {"1":"On"}, the shape
        // PackedBoolean.parseFromJSON expects for each option.
        packedBooleanValueJSON.put("" + (isValue() ? "1" : "0"), getValueName());
        return packedBooleanValueJSON;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PackedBooleanValue that = (PackedBooleanValue) o;

        if (value != that.value) return false;
        if (valueName != null) {
            result = valueName.equals(that.valueName);
        } else if (that.valueName != null) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = (value ? 1 : 0);
        result = 31 * result + (valueName != null ? valueName.hashCode() : 0);
        return result;
    }
}
