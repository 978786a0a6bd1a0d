/*
 * Represents one drive parameter for data-bound views: identifiers, names, unit, a value with its
 * default, min and max, raw data and a list of discrete choices. Setting the value, min or max
 * recomputes a whole-number percentage for the value's place in the range, and setting the value
 * also rebuilds its display text. toJSON flattens every field into one JSONObject. equals and
 * hashCode cover all fields, including the two derived ones.
 */
package com.zenrevo.spider.drive.parameter;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.ToJSON;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParameter extends BaseModel<BaseParameter> implements ToJSON {

    private int messageId;

    private int paramId;

    private int groupId;

    /**
     * Null after the no-argument constructor. getFormattedValue needs it set, while the display
     * text falls back to plain Double text without it.
     */
    private DisplayFormat displayFormat;

    private int unitId;

    private String unitName;

    private String paramName;

    private String valueName;

    private Double paramValue;

    private Double paramDefaultValue;

    private Double paramMinValue;

    private Double paramMaxValue;

    private JSONArray data;

    /**
     * Starts empty rather than null. getDiscreteCount tolerates null, but toJSON iterates the list
     * directly, so it must stay non-null for toJSON.
     */
    private List<DiscreteValue> discreteValues = new ArrayList<>();
    
    /**
     * Derived text that only setParamValue rebuilds, so it is not refreshed by a later display
     * format change.
     */
    private String formattedParameterValue;
    
    /**
     * Derived from value, min and max. It keeps its previous value whenever any of them is null or
     * the range is zero.
     */
    private int valuePercentage;

    public BaseParameter() {

    }

    public BaseParameter(DisplayFormat displayFormat) {
        this();
        this.displayFormat = displayFormat;
    }

    private int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getParamId() {
        return paramId;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public DisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(DisplayFormat displayFormat) {
        this.displayFormat = displayFormat;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    @Bindable
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        notifyPropertyChanged(62);
    }

    @Bindable
    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
        notifyPropertyChanged(53);
    }

    @Bindable
    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
        notifyPropertyChanged(64);
    }

    @Bindable
    public Double getParamValue() {
        return paramValue;
    }

    public void setParamValue(Double paramValue) {
        this.paramValue = paramValue;
        notifyPropertyChanged(54);
        // Recomputes the percentage and then the display text from the new value; the min and max
        // setters refresh only the percentage.
        calculateProgressBarValue();
        setFormattedParameterValue();
    }

    @Bindable
    private Double getParamDefaultValue() {
        return paramDefaultValue;
    }

    public void setParamDefaultValue(Double paramDefaultValue) {
        this.paramDefaultValue = paramDefaultValue;
    }

    @Bindable
    public Double getParamMinValue() {
        return paramMinValue;
    }

    public void setParamMinValue(Double paramMinValue) {
        this.paramMinValue = paramMinValue;
        notifyPropertyChanged(52);
        calculateProgressBarValue();
    }

    @Bindable
    public Double getParamMaxValue() {
        return paramMaxValue;
    }

    public void setParamMaxValue(Double paramMaxValue) {
        this.paramMaxValue = paramMaxValue;
        notifyPropertyChanged(51);
        calculateProgressBarValue();
    }

    @Bindable
    public List<DiscreteValue> getDiscreteValues() {
        return discreteValues;
    }

    /**
     * Stores the given list itself, so later changes to that list show through without a
     * notification.
     */
    public void setDiscreteValues(List<DiscreteValue> discreteValues) {
        this.discreteValues = discreteValues;
        notifyPropertyChanged(20);
    }

    /**
     * Each entry's toJSON may throw JSONException, which propagates to toJSON and becomes a
     * RuntimeException there.
     */
    private JSONArray getDiscreteValuesJSON() throws JSONException {
        JSONArray discreteValuesJSON = new JSONArray();
        for (DiscreteValue discreteValue : getDiscreteValues()) {
            discreteValuesJSON.put(discreteValue.toJSON());
        }
        return discreteValuesJSON;
    }

    private int getDiscreteCount() {
        return discreteValues != null ? discreteValues.size() : 0;
    }

    JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) throws IOException {
        this.data = data;
    }

    /**
     * Uses the default locale with grouping left on. With one decimal, 1234.5 reads 1,234.5 in an
     * English locale, unlike the two formatters below, which turn grouping off.
     */
    private String getCustomFormattedValue(double paramValue, int decimalCount) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(decimalCount);
        formatter.setMaximumFractionDigits(decimalCount);
        formatter.setMinimumIntegerDigits(1);
        return formatter.format(paramValue);
    }

    /**
     * Uses displayFormat's value as the decimal count, so displayFormat must be set or this throws
     * NullPointerException.
     */
    public String getFormattedValue(double paramValue) {
        return getCustomFormattedValue(paramValue, displayFormat.getValue());
    }

    @Bindable
    public int getValuePercentage() {
        return valuePercentage;
    }
    private void calculateProgressBarValue(){
        if (paramValue != null && paramMinValue != null &&  paramMaxValue != null) {
            // Computed in float; the formula reduces to (value - min) * 100 / range. With min 0,
            // max 200 and value 50: 50 / 200 = 0.25, times 200 = 50, divided by 2 = 25.
            float range = (float)(paramMaxValue - paramMinValue);
            if (range != 0) {
                float valuePercentage = ((float)(paramValue - paramMinValue)/range)*(range)/(range/100);
                // The cast truncates toward zero and nothing clamps the result, so a value below
                // min gives a negative number and a value above max gives more than 100.
                this.valuePercentage = (int)valuePercentage;
                notifyPropertyChanged(65);
            }
        }
    }

    @Bindable
    public String getFormattedParameterValue(){
        return formattedParameterValue;
    }
    private void setFormattedParameterValue() {
        // Only a value with an integer display format gets fixed decimals without grouping; every
        // other case falls back to Double's own text, which is "null" when the value is unset.
        if (displayFormat != null && displayFormat.isInteger() && paramValue != null) {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setGroupingUsed(false);
            // The display format's value serves as both the minimum and the maximum fraction
            // digits, so a value of 2 turns 3.14159 into 3.14.
            formatter.setMinimumFractionDigits(displayFormat.getValue());
            formatter.setMaximumFractionDigits(displayFormat.getValue());
            formatter.setMinimumIntegerDigits(1);
            formattedParameterValue = formatter.format(this.paramValue);
        } else {
            formattedParameterValue = String.valueOf(paramValue);
        }
        notifyPropertyChanged(34);
    }

    /**
     * Formats like the display text but with a caller-chosen decimal count, and it expects a value
     * to be set because it has no null branch. With 0 decimals, 2.5 gives 2 and 3.5 gives 4, since
     * NumberFormat rounds half-even by default.
     */
    public String getCustomFormattedParameterValue(int decimalCount) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        formatter.setMinimumFractionDigits(decimalCount);
        formatter.setMaximumFractionDigits(decimalCount);
        formatter.setMinimumIntegerDigits(1);
        return formatter.format(this.paramValue);
    }
    

    @Override
    public JSONObject toJSON() {
        try {
            final JSONObject result = new JSONObject();
            // The mask keeps the low 8 bits, so -1 is written as 255 and 300 as 44.
            result.put("msgId", getMessageId() & 0xFF);
            result.put("groupId", getGroupId());
            result.put("paramId", getParamId());
            // A null field here drops its key, because org.json's put removes the mapping when
            // given null. A NaN or infinite value makes put throw JSONException.
            result.put("value", getParamValue());
            result.put("minValue", getParamMinValue());
            result.put("maxValue", getParamMaxValue());
            result.put("defaultValue", getParamDefaultValue());
            result.put("paramName", getParamName());
            result.put("unitName", getUnitName());
            result.put("valueName", getValueName());
            result.put("data", getData());
            result.put("unitId", getUnitId());
            result.put("discreteCount", getDiscreteCount());
            result.put("discreteValues", getDiscreteValuesJSON());
            result.put("displayFormat", getDisplayFormat());
            return result;
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked failure, so callers of toJSON and
            // toJSONString need no try block.
            throw new RuntimeException("Failed to create parameter JSON object");
        }
    }

    public String toJSONString() {
        return toJSON().toString();
    }

    @Override
    public String toString() {
        // Group 3, parameter 7 and the name Speed give [3,7] Speed.
        return "[" + getGroupId()
                + "," + getParamId()
                + "] " + getParamName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseParameter that = (BaseParameter) o;
        // Derived fields count too, so two parameters are equal only if their percentage and
        // display text were also computed alike. discreteValues is compared element by element
        // with DiscreteValue.equals.
        return messageId == that.messageId &&
                paramId == that.paramId &&
                groupId == that.groupId &&
                unitId == that.unitId &&
                valuePercentage == that.valuePercentage &&
                displayFormat == that.displayFormat &&
                Objects.equals(unitName, that.unitName) &&
                Objects.equals(paramName, that.paramName) &&
                Objects.equals(valueName, that.valueName) &&
                Objects.equals(paramValue, that.paramValue) &&
                Objects.equals(paramDefaultValue, that.paramDefaultValue) &&
                Objects.equals(paramMinValue, that.paramMinValue) &&
                Objects.equals(paramMaxValue, that.paramMaxValue) &&
                Objects.equals(data, that.data) &&
                Objects.equals(formattedParameterValue, that.formattedParameterValue) &&
                Objects.equals(discreteValues, that.discreteValues);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two consistent.
        return Objects.hash(messageId, paramId, groupId, displayFormat, unitId, unitName, paramName, valueName, paramValue, paramDefaultValue, paramMinValue, paramMaxValue, data, formattedParameterValue, discreteValues, valuePercentage);
    }
}
