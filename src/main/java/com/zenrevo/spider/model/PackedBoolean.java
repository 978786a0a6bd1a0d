/*
 * Describes one named bit of a packed value: its bit position, its current true/false value with a
 * label, and the list of labelled options a user can pick from. parseFromJson fills the object
 * from a JSON object and returns it for chaining. toJSON writes the same top-level keys back.
 */
package com.zenrevo.spider.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBoolean {

    private int bit;
    private String bitName;
    private PackedBooleanValue value;
    private List<PackedBooleanValue> valueOptions = new ArrayList<>();

    /**
     * The keys bit, bitName, value and valueName are required and throw JSONException when absent,
     * while valueOptions is optional. Options are appended to the existing list, so parsing twice
     * into one object duplicates them.
     */
    public PackedBoolean parseFromJson(JSONObject json) throws JSONException {

        this.bit = json.getInt("bit");
        this.bitName = json.getString("bitName");

        this.value = new PackedBooleanValue();
        // A value of 1 maps to true; any other integer, such as 0 or 2, maps to false.
        this.value.setValue((json.getInt("value") == 1) ? true : false);
        this.value.setValueName(json.getString("valueName"));

        JSONArray array = json.optJSONArray("valueOptions");

        int index = 0;
        while ((array != null) && (index < array.length())) {

            JSONObject arrayObject = array.getJSONObject(index);

            PackedBooleanValue val = new PackedBooleanValue();

            // Each option object carries a single pair whose key is the numeric value, so
            // {"1":"On"} becomes true with the label On; a non-numeric key throws
            // NumberFormatException.
            String key = arrayObject.keys().next();
            val.setValue(((Integer.valueOf(key)) == 1) ? true : false);
            val.setValueName(arrayObject.getString(key));
            valueOptions.add(val);

            index++;
        }

        return this;
    }

    /**
     * Needs value to be non-null. A null option list skips the valueOptions key, while an empty
     * list writes an empty array.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put("bit", this.bit);
        json.put("bitName", this.bitName);
        json.put("value", (this.value.isValue() ? 1 : 0));
        json.put("valueName", this.value.getValueName());

        if (valueOptions != null) {
            JSONArray valueOptionsArray = new JSONArray();

            for (PackedBooleanValue valueOption : valueOptions) {
                valueOptionsArray.put(valueOption.toJSON());
            }
            json.put("valueOptions", valueOptionsArray);
        }

        return json;
    }

    /**
     * Labels come from each option's toString, in list order.
     */
    public String[] getValueOptionsAsStringArray() {
        List<String> valueNames = new ArrayList<>();

        for (PackedBooleanValue item : valueOptions) {
            valueNames.add(item.toString());
        }

        return valueNames.toArray(new String[0]);
    }

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public String getBitName() {
        return bitName;
    }

    public void setBitName(String bitName) {
        this.bitName = bitName;
    }

    public PackedBooleanValue getValue() {
        return value;
    }

    public void setValue(PackedBooleanValue value) {
        this.value = value;
    }

    public List<PackedBooleanValue> getValueOptions() {
        return valueOptions;
    }

    public void setValueOptions(List<PackedBooleanValue> valueOptions) {
        this.valueOptions = valueOptions;
    }

}
