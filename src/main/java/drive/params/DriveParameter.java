/*
 * Holds one drive parameter: its group and param ids, a numeric value with optional minimum,
 * maximum and default, names, unit, discrete values, raw data, and a display format fixed at
 * construction. Setting the value, minimum or maximum recomputes scaledValue, the value's position
 * between the bounds as a whole percentage. Setting the value also rebuilds formattedValue from
 * the display format. Most setters pass a numeric property id to the inherited
 * notifyPropertyChanged; the group, param and unit id setters do not. toJson exports most fields,
 * and equals and hashCode compare them all, derived ones included.
 */
package drive.params;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.drive.model.BaseModel;

public class DriveParameter extends BaseModel {


    private int index;

    private int groupId;

    private int paramId;

    private Double value;


    private Double minValue;
    private Double maxValue;
    private Double defaultValue;


    private String unitName;

    private int unitId;

    private List discreteValues;
    private String paramName;
    /**
     * Percentage of value between minValue and maxValue, truncated toward zero and not clamped. It
     * keeps its last result whenever recalculateScale cannot compute a new one.
     */
    private int scaledValue;

    private String valueName;


    /**
     * Non-null, which the constructor enforces, so formatValue uses it without a check.
     */
    private final DisplayFormat displayFormat;
    /**
     * Text form of value built by formatValue; it stays null until setValue is first called.
     */
    private String formattedValue;
    private JSONArray data;

    public DriveParameter(final DisplayFormat displayFormat) {
        if (null == displayFormat) {
            throw new IllegalArgumentException("The DisplayFormat can't be null.");
        }

        this.displayFormat = displayFormat;

        // Both start empty rather than null.
        this.discreteValues = new ArrayList();
        this.data = new JSONArray();
    }


    private void recalculateScale() {
        // Nothing changes and no notification fires unless value and both bounds are set and the
        // bounds differ.
        if (this.value != null && minValue != null && maxValue != null) {
            final float fullValue = (float) (maxValue - minValue);

            if (fullValue != 0) {
                final float currentValue = (float) (value - minValue);
                final float fraction = currentValue / fullValue;

                final float value = fraction * fullValue;
                final float unit = fullValue / 100F;

                // The fraction times fullValue is just currentValue, so the result is (value -
                // min) * 100 / (max - min) in float. With min 0 and max 200, value 50 gives unit 2
                // and 50 / 2 = 25; value 250 gives 125, and value -10 gives -5.
                this.scaledValue = (int) (value / unit);
                this.notifyPropertyChanged(65);
            }
        }
    }


    private int countDiscreteValues() {

        // setDiscreteValues accepts null, so a null list counts as zero.
        if (discreteValues != null) {

            return discreteValues.size();

        }

        return 0;

    }


    private Double getDefaultValue() {

        return defaultValue;

    }

    @androidx.annotation.Nullable
    public JSONArray getData() {
        return data;
    }

    @androidx.annotation.Nullable
    public List getDiscreteValues() {
        return discreteValues;
    }

    public DisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    @androidx.annotation.NonNull
    public int getGroupId() {
        return groupId;
    }

    @androidx.annotation.NonNull
    public int getParamId() {
        return paramId;
    }

    @androidx.annotation.Nullable
    public Double getMaxValue() {
        return maxValue;
    }

    @androidx.annotation.Nullable
    public Double getMinValue() {
        return minValue;
    }

    @androidx.annotation.Nullable
    public String getParamName() {
        return paramName;
    }

    @androidx.annotation.Nullable
    public Double getValue() {
        return value;
    }

    @Override
    public String toString() {

        // Prints as [groupId,paramId] paramName, for example [3,12] Speed; a null name prints as
        // null.
        return "[" + getGroupId() + "," + getParamId() + "] " + getParamName();

    }

    @androidx.annotation.NonNull
    public int getUnitId() {
        return unitId;
    }

    @androidx.annotation.Nullable
    public String getUnitName() {
        return unitName;
    }

    @androidx.annotation.Nullable
    public String getValueName() {
        return valueName;
    }

    public void setDiscreteValues(List discreteValues) {
        this.discreteValues = discreteValues;
        this.notifyPropertyChanged(20);
    }

    
    public void setGroupId(@androidx.annotation.NonNull int groupId) {
        this.groupId = groupId;
    }

    /**
     * Decimal places come from the display format: 0 to 9 for Integer formats, 9 for all others.
     * Invalid also gets 9, so the String.valueOf branch is reached only when getDecimalPlaces
     * returns a negative number or the value is null.
     */
    private void formatValue() {

        final int decimalPlaces = this.displayFormat.getDecimalPlaces();
        final String formattedValue;

        if (decimalPlaces > -1 && value != null) {

            // The default-locale instance decides the decimal separator, so 1.5 with Integer2 can
            // read 1.50 or 1,50 depending on the device.
            final NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);

            format.setMinimumFractionDigits(decimalPlaces);
            format.setMaximumFractionDigits(decimalPlaces);
            // Grouping is off and at least one integer digit is kept. So 12345 with Integer0 gives
            // 12345, and 0.5 with Integer2 gives 0.50 rather than .50.
            format.setMinimumIntegerDigits(1);
            // A null value does not reach this branch. It goes to String.valueOf, which gives
            // "null".
            formattedValue = format.format(value);

        } else {

            formattedValue = String.valueOf(value);

        }

        this.formattedValue = formattedValue;
        this.notifyPropertyChanged(34);

    }


    
    public void setParamId(@androidx.annotation.NonNull int paramId) {
        this.paramId = paramId;
    }

    public void setMaxValue(@androidx.annotation.Nullable Double maxValue) {
        this.maxValue = maxValue;
        this.notifyPropertyChanged(51);

        // The bounds only feed the scale; formattedValue does not depend on them, so it is not
        // rebuilt here.
        this.recalculateScale();
    }

    public void setMinValue(@androidx.annotation.Nullable Double minValue) {
        this.minValue = minValue;
        this.notifyPropertyChanged(52);

        this.recalculateScale();
    }

    public void setParamName(@androidx.annotation.Nullable String paramName) {
        this.paramName = paramName;
        this.notifyPropertyChanged(53);
    }

    public void setValue(@androidx.annotation.Nullable Double value) {
        this.value = value;
        this.notifyPropertyChanged(54);

        // Scale first, then text: both read the new value, and each sends its own notification
        // after the value's.
        this.recalculateScale();
        this.formatValue();
    }


    
    public void setUnitId(@androidx.annotation.NonNull int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(@androidx.annotation.Nullable String unitName) {
        this.unitName = unitName;
        this.notifyPropertyChanged(62);
    }

    public void setValueName(@androidx.annotation.Nullable String valueName) {
        this.valueName = valueName;
        this.notifyPropertyChanged(64);
    }

    
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("groupId", getGroupId());
        json.put("paramId", getParamId());
        // JSONObject.put with a null value removes the key, so an unset value, bound, default or
        // name is left out of the output.
        json.put("value", getValue());
        json.put("minValue", getMinValue());
        json.put("maxValue", getMaxValue());
        json.put("defaultValue", getDefaultValue());
        json.put("paramName", getParamName());
        json.put("unitName", getUnitName());
        json.put("valueName", getValueName());
        json.put("data", getData());
        json.put("unitId", getUnitId());
        // discreteCount comes from countDiscreteValues, so it reads 0 when the list is null.
        json.put("discreteCount", countDiscreteValues());
        json.put("discreteValues", new JSONArray(getDiscreteValues()));
        json.put("displayFormat", getDisplayFormat());
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DriveParameter parameter = (DriveParameter) o;

        // index, scaledValue and formattedValue take part in equality even though toJson does not
        // export them.
        if (index != parameter.index) return false;
        if (groupId != parameter.groupId) return false;
        if (paramId != parameter.paramId) return false;
        if (unitId != parameter.unitId) return false;
        if (scaledValue != parameter.scaledValue) return false;
        if (value != null ? !value.equals(parameter.value) : parameter.value != null) return false;
        if (minValue != null ? !minValue.equals(parameter.minValue) : parameter.minValue != null)
            return false;
        if (maxValue != null ? !maxValue.equals(parameter.maxValue) : parameter.maxValue != null)
            return false;
        if (defaultValue != null ? !defaultValue.equals(parameter.defaultValue) : parameter.defaultValue != null)
            return false;
        if (unitName != null ? !unitName.equals(parameter.unitName) : parameter.unitName != null)
            return false;
        if (paramName != null ? !paramName.equals(parameter.paramName) : parameter.paramName != null)
            return false;
        if (valueName != null ? !valueName.equals(parameter.valueName) : parameter.valueName != null)
            return false;
        if (!data.equals(parameter.data)) return false;
        if (!discreteValues.equals(parameter.discreteValues)) return false;
        if (displayFormat != parameter.displayFormat) return false;
        return formattedValue != null ? formattedValue.equals(parameter.formattedValue) : parameter.formattedValue == null;
    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + groupId;
        result = 31 * result + paramId;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (minValue != null ? minValue.hashCode() : 0);
        result = 31 * result + (maxValue != null ? maxValue.hashCode() : 0);
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (unitName != null ? unitName.hashCode() : 0);
        result = 31 * result + (paramName != null ? paramName.hashCode() : 0);
        result = 31 * result + (valueName != null ? valueName.hashCode() : 0);
        // Hashes the same fields that equals compares, so equal parameters have equal hash codes.
        result = 31 * result + data.hashCode();
        result = 31 * result + unitId;
        result = 31 * result + discreteValues.hashCode();
        result = 31 * result + displayFormat.hashCode();
        result = 31 * result + scaledValue;
        result = 31 * result + (formattedValue != null ? formattedValue.hashCode() : 0);
        return result;
    }
}
