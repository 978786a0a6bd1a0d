/*
 * Models one named bit of a packed boolean parameter: its index, its current value with a display
 * name, and the list of value options a user can pick from. parseFromJSON builds one from a JSON
 * object, and toJSON writes the same keys back. Each option is stored as a single-entry object
 * keyed "0" or "1", the shape PackedBooleanValue.toJSON produces. PackedBooleanParameter holds a
 * list of these and packs their values into one number by bit index.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.ToJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBoolean extends BaseModel<PackedBoolean> implements ToJSON {
    /**
     * Bit position within the packed number; PackedBooleanParameter adds 2 to this power when the
     * value is true.
     */
    private int mBitIndex;
    private String mBitName;
    private PackedBooleanValue mPackedBooleanValue;
    private List<PackedBooleanValue> mPackedBooleanValueList = new ArrayList<>();
    /**
     * Set only through setContainerParameter; parseFromJSON leaves it null.
     */
    private BaseParameter mContainerParameter;

    public int getBit() {
        return mBitIndex;
    }

    public void setBit(int bit) {
        mBitIndex = bit;
    }

    public String getBitName() {
        return mBitName;
    }

    public void setBitName(String mBitName) {
        this.mBitName = mBitName;
    }

    public PackedBooleanValue getValue() {
        return mPackedBooleanValue;
    }

    public void setValue(PackedBooleanValue value) {
        mPackedBooleanValue = value;
    }

    public List<PackedBooleanValue> getValueOptions() {
        return mPackedBooleanValueList;
    }

    public void setValueOptions(List<PackedBooleanValue> valueOptions) {
        mPackedBooleanValueList = valueOptions;
    }

    public void setContainerParameter(BaseParameter containerParameter) {
        this.mContainerParameter = containerParameter;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PackedBoolean that = (PackedBoolean) o;

        if (mBitIndex != that.mBitIndex) return false;
        if (mBitName != null ? !mBitName.equals(that.mBitName) : that.mBitName != null)
            return false;
        if (mPackedBooleanValue != null ? !mPackedBooleanValue.equals(that.mPackedBooleanValue) : that.mPackedBooleanValue != null)
            return false;
        if (mPackedBooleanValueList != null ? !mPackedBooleanValueList.equals(that.mPackedBooleanValueList) : that.mPackedBooleanValueList != null)
            return false;
        if (mContainerParameter != null) {
            result = mContainerParameter.equals(that.mContainerParameter);
        } else if (that.mContainerParameter != null) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = mBitIndex;
        result = 31 * result + (mBitName != null ? mBitName.hashCode() : 0);
        result = 31 * result + (mPackedBooleanValue != null ? mPackedBooleanValue.hashCode() : 0);
        result = 31 * result + (mPackedBooleanValueList != null ? mPackedBooleanValueList.hashCode() : 0);
        result = 31 * result + (mContainerParameter != null ? mContainerParameter.hashCode() : 0);
        return result;
    }

    /**
     * The keys bit, bitName, value and valueName are required, and a missing one throws
     * JSONException; a value of 1 becomes true and any other integer false. valueOptions is
     * optional, and an absent array yields an empty option list.
     */
    public static PackedBoolean parseFromJSON(final JSONObject jsonPackedBoolean) throws JSONException {
        PackedBoolean packedBoolean = new PackedBoolean();
        packedBoolean.setBit(jsonPackedBoolean.getInt("bit"));
        packedBoolean.setBitName(jsonPackedBoolean.getString("bitName"));

        boolean value = jsonPackedBoolean.getInt("value") == 1;
        String valueName = jsonPackedBoolean.getString("valueName");
        PackedBooleanValue packedBooleanValue = new PackedBooleanValue(value, valueName);
        packedBoolean.setValue(packedBooleanValue);

        JSONArray jsonPackedBooleanValueArray = jsonPackedBoolean.optJSONArray("valueOptions");

        int length = jsonPackedBooleanValueArray != null ? jsonPackedBooleanValueArray.length() : 0;
        List<PackedBooleanValue> packedBooleanValues = new ArrayList<>(length);
        for (int index = 0; jsonPackedBooleanValueArray != null && index < jsonPackedBooleanValueArray.length(); index++) {
            JSONObject jsonPackedBooleanValue = jsonPackedBooleanValueArray.getJSONObject(index);

            // each option is a single-entry object: {"0"|"1": name}
            String optionValue = jsonPackedBooleanValue.keys().next();
            // The key is parsed as an integer, so "1" gives true, "0" gives false, and a
            // non-numeric key throws NumberFormatException.
            boolean isValue = Integer.valueOf(optionValue) == 1;
            String optionName = jsonPackedBooleanValue.getString(optionValue);
            PackedBooleanValue packedBooleanValueOption = new PackedBooleanValue(isValue, optionName);
            packedBooleanValues.add(packedBooleanValueOption);
        }

        packedBoolean.setValueOptions(packedBooleanValues);

        return packedBoolean;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject JSONPackedBoolean = new JSONObject();
        JSONPackedBoolean.put("bit", mBitIndex);
        JSONPackedBoolean.put("bitName", mBitName);

        // value and valueName are written only when a value is set, so output without one cannot
        // be read back by parseFromJSON, which requires both keys.
        if (mPackedBooleanValue != null) {
            JSONPackedBoolean.put("value", mPackedBooleanValue.isValue() ? 1 : 0);
            JSONPackedBoolean.put("valueName", mPackedBooleanValue.getValueName());
        }

        if (mPackedBooleanValueList != null) {
            JSONArray options = new JSONArray();
            for (PackedBooleanValue value :
                    mPackedBooleanValueList) {
                options.put(value.toJSON());
            }
            JSONPackedBoolean.put("valueOptions", options);
        }

        return JSONPackedBoolean;
    }
}
