/*
 * Models one bit of a bit-set drive parameter: its position, name, current state as a ValueOption,
 * and the labelled states it can take. fromJson and toJson convert it to and from a JSON object
 * with the keys bit, bitName, value, valueName and valueOptions. Each option is a one-key object
 * such as {"1":"On"}. When value and options are set, toJson output read back by fromJson gives an
 * equal bit, name, value and option list. equals and hashCode cover these fields plus the
 * parameter field.
 */
package drive.params;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.drive.model.BaseModel;

/**
 * Definition of a bit related to a parameter with a bit-like data type.
 */
public class BitDefinition extends BaseModel {


    private int bit;

    private String bitName;

    private ValueOption value;

    private DriveParameter parameter;
    /**
     * Starts as an empty list in the constructor; setValueOptions may replace it with null, and
     * toJson then leaves valueOptions out.
     */
    private List valueOptions;


    public BitDefinition() {
        this.valueOptions = new ArrayList();
    }

    
    public static BitDefinition fromJson(final JSONObject bit) throws JSONException {

        final BitDefinition definition = new BitDefinition();
        definition.setBit(bit.getInt("bit"));
        definition.setBitName(bit.getString("bitName"));
        // Any stored value other than 1 reads as disabled, so both 0 and 2 give enabled false.
        definition.setValue(new ValueOption(bit.getInt("value") == 1, bit.getString("valueName")));


        final JSONArray jsonArray = bit.optJSONArray("valueOptions");

        final List value = new ArrayList(jsonArray.length());

        for (int index = 0; index < jsonArray.length(); index++) {

            final JSONObject jsonObject = jsonArray.getJSONObject(index);

            // Only the first key of each option object is read. A key that is not a decimal
            // integer makes Integer.valueOf throw NumberFormatException, which is not a
            // JSONException.
            final String key = jsonObject.keys().next();

            value.add(new ValueOption(Integer.valueOf(key) == 1, jsonObject.getString(key)));

        }


        definition.setValueOptions(value);

        return definition;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BitDefinition that = (BitDefinition) o;

        if (bit != that.bit) return false;
        if (bitName != null ? !bitName.equals(that.bitName) : that.bitName != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (valueOptions != null ? !valueOptions.equals(that.valueOptions) : that.valueOptions != null)
            return false;
        return parameter != null ? parameter.equals(that.parameter) : that.parameter == null;
    }

    @Override
    public int hashCode() {
        int result = bit;
        result = 31 * result + (bitName != null ? bitName.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (valueOptions != null ? valueOptions.hashCode() : 0);
        result = 31 * result + (parameter != null ? parameter.hashCode() : 0);
        return result;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public void setBitName(String bitName) {
        this.bitName = bitName;
    }

    public void setValue(ValueOption value) {
        this.value = value;
    }

    public void setValueOptions(List valueOptions) {
        this.valueOptions = valueOptions;
    }

    
    public JSONObject toJson() throws JSONException {
        final JSONObject bit = new JSONObject();

        bit.put("bit", this.bit);
        bit.put("bitName", this.bitName);

        // A null value leaves out both value and valueName rather than writing placeholders.
        if (null != this.value) {
            bit.put("value", this.value.isEnabled() ? 1 : 0);
            bit.put("valueName", this.value.getLabel());
        }

        if (null != valueOptions) {
            final JSONArray jsonArray = new JSONArray();

            for (ValueOption option : (List<ValueOption>) valueOptions) {
                jsonArray.put(option.toJson());
            }

            bit.put("valueOptions", jsonArray);
        }

        return bit;
    }
}
