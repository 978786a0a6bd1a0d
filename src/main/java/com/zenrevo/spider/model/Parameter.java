/*
 * Holds one parameter addressed by message, group and parameter ids, together with its numeric
 * limits, display names, raw data array and list of discrete value names. toJSON and fromJSON map
 * it to and from a JSON object, and writeToParcel and the Parcel constructor carry that JSON
 * string through a Parcel. fromCursor fills it from a database row. As a PopupDialogEditable it
 * supplies the title, value text, unit text and input type for an edit dialog, and
 * setValueFromString takes the edited text back. An error bundle carrying its own group and
 * parameter ids makes it ask the activity to fetch it from the drive again.
 */
package com.zenrevo.spider.model;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.ParameterDecimalFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parameter extends PopupDialogEditable implements Cloneable, Parcelable, UpdateNotifyListener
{
    private static final String TAG = Parameter.class.getSimpleName();

    /**
     * Each parcel is read back through Parameter(Parcel), so the created object is a plain
     * Parameter even when a subclass wrote it.
     */
    public static final Creator<Parameter> CREATOR = new Creator<Parameter>()
    {
        @Override
        public Parameter createFromParcel(Parcel in)
        {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size)
        {
            return new Parameter[size];
        }
    };

    /**
     * Held as a signed byte. toJSON and toString mask it with 0xFF and fromJSON casts it back, so
     * an id of 200 is written as 200 but held here as -56.
     */
    public byte messageId;
    public int groupId;
    public int paramId;
    public double value;
    public double minValue;
    public double maxValue;
    public double defaultValue;
    public int unitId;
    public String paramName;
    public String unitName;
    public String valueName;
    /**
     * Raw array as given to setData or fromJSON. Subclasses can override getData and setData to
     * interpret it, and toJSON reads it through getData.
     */
    public JSONArray data;
    public boolean isWriteProtected;
    public boolean isWriteProtectedOnDriveStart;
    /**
     * getValueText uses this to decide whether to look up discrete names. It is set separately
     * from discreteValues and is never checked against that list's length.
     */
    public int discreteCount;
    /**
     * getInputType treats values below 20 as numeric.
     */
    public int displayFormat;
    private List<ParameterDiscreteValue> discreteValues = new ArrayList<>();

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parameter(Parcel) takes its values from the leading JSON string and skips the fields written
     * after it; write-protect flags travel in neither form.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        try
        {
            // The JSON string goes first because the Parcel constructor reads it first. The fields
            // after it must keep this order and these types (a byte, two ints, four doubles, three
            // strings, three ints) to match the reads there.
            dest.writeString(this.toJSON().toString());
        }
        catch (JSONException e)
        {
            // writeToParcel cannot throw a checked exception, so the JSONException is wrapped.
            throw new RuntimeException(e);
        }
        dest.writeByte(this.messageId);
        dest.writeInt(this.groupId);
        dest.writeInt(this.paramId);
        dest.writeDouble(this.value);
        dest.writeDouble(this.minValue);
        dest.writeDouble(this.maxValue);
        dest.writeDouble(this.defaultValue);
        dest.writeString(this.paramName);
        dest.writeString(this.unitName);
        dest.writeString(this.valueName);
        dest.writeInt(this.displayFormat);
        dest.writeInt(this.discreteCount);
        dest.writeInt(this.unitId);
    }

    public Parameter()
    {
        super();
        this.discreteValues = new ArrayList<>();
    }

    public Parameter(byte messageId, int groupId, int paramId)
    {
        this.messageId = messageId;
        this.groupId = groupId;
        this.paramId = paramId;
        this.discreteValues = new ArrayList<>();
    }

    public Parameter(Parcel in)
    {
        try
        {
            // Text that is not a JSON object ends in a RuntimeException. fromJSON is overridable,
            // so a subclass's version runs here.
            this.fromJSON(new JSONObject(in.readString()));
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
        // Consume the fields written after the JSON string so following parcel items stay aligned.
        in.readByte();
        in.readInt();
        in.readInt();
        in.readDouble();
        in.readDouble();
        in.readDouble();
        in.readDouble();
        in.readString();
        in.readString();
        in.readString();
        in.readInt();
        in.readInt();
        in.readInt();
    }

    public byte getMessageId()
    {
        return this.messageId;
    }

    public void setMessageId(byte messageId)
    {
        this.messageId = messageId;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public String getGroupIdString()
    {
        return String.valueOf(groupId);
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public int getParamId()
    {
        return paramId;
    }

    public String getParamIdString()
    {
        return String.valueOf(this.paramId);
    }

    public void setParamId(int paramId)
    {
        this.paramId = paramId;
    }

    public double getValue()
    {
        return value;
    }

    public String getValueString()
    {
        return String.valueOf(value);
    }

    public int getIntValue()
    {
        try
        {
            // Truncates toward zero: 3.9 gives 3 and -3.9 gives -3. NaN gives 0, and values beyond
            // int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
            return Double.valueOf(this.value).intValue();
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public double getMinValue()
    {
        return minValue;
    }

    public int getIntMinValue()
    {
        try
        {
            // Uses the same truncation as getIntValue, applied to minValue.
            return Double.valueOf(this.minValue).intValue();
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public void setMinValue(double minValue)
    {
        this.minValue = minValue;
    }

    public double getMaxValue()
    {
        return maxValue;
    }

    public int getIntMaxValue()
    {
        try
        {
            // Uses the same truncation as getIntValue, applied to maxValue.
            return Double.valueOf(this.maxValue).intValue();
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    public double getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public int getUnitId()
    {
        return unitId;
    }

    public void setUnitId(int unitId)
    {
        this.unitId = unitId;
    }

    public String getParamName()
    {
        return paramName;
    }

    public void setParamName(String paramName)
    {
        this.paramName = paramName;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }

    public String getValueName()
    {
        return valueName;
    }

    public void setValueName(String valueName)
    {
        this.valueName = valueName;
    }

    public boolean isWriteProtected()
    {
        return isWriteProtected;
    }

    public void setWriteProtected(boolean writeProtected)
    {
        isWriteProtected = writeProtected;
    }

    public boolean isWriteProtectedOnDriveStart()
    {
        return isWriteProtectedOnDriveStart;
    }

    public void setWriteProtectedOnDriveStart(boolean hasWriteProtectedOnDriveStart)
    {
        this.isWriteProtectedOnDriveStart = hasWriteProtectedOnDriveStart;
    }

    public JSONArray getData()
    {
        return data;
    }

    /**
     * Stores the reference as given. Declaring IOException lets overrides that parse the array
     * report failures, and fromCursor calls this method so those overrides run.
     */
    public void setData(JSONArray data) throws IOException
    {
        this.data = data;
    }

    public int getDiscreteCount()
    {
        return this.discreteCount;
    }

    public void setDiscreteCount(int count)
    {
        this.discreteCount = count;
    }

    public List<ParameterDiscreteValue> getDiscreteValues()
    {
        return this.discreteValues;
    }

    public void setDiscreteValues(List<ParameterDiscreteValue> discreteValues)
    {
        this.discreteValues = discreteValues;
    }

    public void setDiscreteValuesFromJSON(JSONArray json) throws JSONException
    {
        // A null array yields an empty list. The new list replaces the old one only after every
        // element has parsed, so a JSONException leaves the previous discreteValues in place.
        List<ParameterDiscreteValue> discreteValues = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++)
        {
            JSONObject valueJson = json.getJSONObject(i);
            ParameterDiscreteValue discreteValue = new ParameterDiscreteValue().fromJson(valueJson);
            discreteValues.add(discreteValue);
        }
        setDiscreteValues(discreteValues);
    }

    public List<ParameterDiscreteValue> parseDiscreteValueListFromJSON(JSONArray json) throws JSONException
    {
        // Parses the same way as setDiscreteValuesFromJSON, but returns the list and leaves this
        // object unchanged.
        List<ParameterDiscreteValue> discreteValues = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++)
        {
            JSONObject valueJson = json.getJSONObject(i);
            ParameterDiscreteValue discreteValue = new ParameterDiscreteValue().fromJson(valueJson);
            discreteValues.add(discreteValue);
        }
        return discreteValues;
    }

    public String[] getDiscreteValuesAsStringArray()
    {
        // Names follow list order; an empty list gives a zero-length array.
        List<String> values = new ArrayList<>();
        for (ParameterDiscreteValue value : this.discreteValues)
        {
            values.add(value.getValueName());
        }
        return values.toArray(new String[0]);
    }

    public JSONArray getDiscreteValuesJSON() throws JSONException
    {
        JSONArray json = new JSONArray();
        for (ParameterDiscreteValue value : this.getDiscreteValues())
        {
            json.put(value.toJSON());
        }
        return json;
    }

    public int getDisplayFormat()
    {
        return this.displayFormat;
    }

    public void setDisplayFormat(int displayFormat)
    {
        this.displayFormat = displayFormat;
    }

    public JSONObject toJSON() throws JSONException
    {
        // Reads through the getters, so a subclass that overrides getValue or getData shapes this
        // output. org.json removes a key whose value is null, so a null name or data array is left
        // out. Write-protect flags are never written.
        JSONObject json = new JSONObject();
        json.put("msgId", this.getMessageId() & 0xFF);
        json.put("groupId", this.getGroupId());
        json.put("paramId", this.getParamId());
        json.put("value", this.getValue());
        json.put("minValue", this.getMinValue());
        json.put("maxValue", this.getMaxValue());
        json.put("defaultValue", this.getDefaultValue());
        json.put("paramName", this.getParamName());
        json.put("unitName", this.getUnitName());
        json.put("valueName", this.getValueName());
        json.put("data", this.getData());
        json.put("unitId", this.getUnitId());
        json.put("discreteCount", this.getDiscreteCount());
        json.put("discreteValues", this.getDiscreteValuesJSON());
        json.put("displayFormat", this.getDisplayFormat());
        return json;
    }

    public Parameter fromJSON(JSONObject json) throws JSONException
    {
        // Missing keys fall back to 0 for numbers, an empty string for names and an empty discrete
        // list. data is assigned to the field directly rather than through setData, so a
        // subclass's parsing of it does not run here. Returns this so callers can chain.
        this.messageId = (byte) json.optInt("msgId", 0);
        this.groupId = json.optInt("groupId", 0);
        this.paramId = json.optInt("paramId", 0);
        this.value = json.optDouble("value", 0);
        this.minValue = json.optDouble("minValue", 0);
        this.maxValue = json.optDouble("maxValue", 0);
        this.defaultValue = json.optDouble("defaultValue", 0);
        this.paramName = json.optString("paramName");
        this.unitName = json.optString("unitName");
        this.valueName = json.optString("valueName");
        this.data = json.optJSONArray("data");
        this.unitId = json.optInt("unitId");
        this.discreteCount = json.optInt("discreteCount", 0);
        this.setDiscreteValuesFromJSON(json.optJSONArray("discreteValues"));
        this.displayFormat = json.optInt("displayFormat", 0);
        return this;
    }

    public Parameter fromCursor(Cursor cursor) throws IOException
    {
        // Every named column is looked up before any is read; getColumnIndex returns -1 for a
        // column the row lacks.
        int mId = cursor.getColumnIndex("msg_id");
        int gId = cursor.getColumnIndex("group_id");
        int pId = cursor.getColumnIndex("param_id");
        int vId = cursor.getColumnIndex("current_val");
        int minId = cursor.getColumnIndex("min");
        int maxId = cursor.getColumnIndex("max");
        int defVId = cursor.getColumnIndex("def");
        int unitId = cursor.getColumnIndex("unit");
        int pnId = cursor.getColumnIndex("param_name");
        int uId = cursor.getColumnIndex("unit_name");
        int vaId = cursor.getColumnIndex("value_name");
        int wpId = cursor.getColumnIndex("wp_status");
        int wpsId = cursor.getColumnIndex("wp_start_act");
        int dataId = cursor.getColumnIndex("data");
        int discreteCountId = cursor.getColumnIndex("discrete_count");
        int discreteValuesId = cursor.getColumnIndex("discrete_values");
        int displayFormatId = cursor.getColumnIndex("display_format");

        try
        {
            this.setMessageId((byte) cursor.getInt(mId));
            this.setGroupId(cursor.getInt(gId));
            this.setParamId(cursor.getInt(pId));
            // current_val, min and max are read as text and parsed with Double.valueOf.
            // Non-numeric text throws NumberFormatException, which is not converted to
            // IOException; def is read with getInt instead.
            this.setValue(Double.valueOf(cursor.getString(vId)));
            this.setMinValue(Double.valueOf(cursor.getString(minId)));
            this.setMaxValue(Double.valueOf(cursor.getString(maxId)));
            this.setDefaultValue(cursor.getInt(defVId));
            this.setUnitId(cursor.getInt(unitId));
            this.setParamName(cursor.getString(pnId));
            this.setUnitName(cursor.getString(uId));
            this.setValueName(cursor.getString(vaId));
            String data = cursor.getString(dataId);
            // A null or empty string sets data to null; any other text must parse as a JSON array.
            // setData is overridable, so subclasses parse the array here too.
            this.setData(data != null && data.length() > 0 ? new JSONArray(data) : null);
            this.setDiscreteCount(cursor.getInt(discreteCountId));
            String discreteValuesJsonString = cursor.getString(discreteValuesId);
            // When no discrete values are stored, the list is reset to empty rather than keeping
            // an earlier one.
            if (discreteValuesJsonString != null && discreteValuesJsonString.length() > 0)
            {
                JSONArray discreteValuesJson = new JSONArray(discreteValuesJsonString);
                this.setDiscreteValuesFromJSON(discreteValuesJson);
            }
            else
            {
                this.setDiscreteValues(new ArrayList<ParameterDiscreteValue>());
            }
            this.setDisplayFormat(cursor.getInt(displayFormatId));
        }
        catch (JSONException e)
        {
            // Malformed data or discrete_values text surfaces as IOException, and fields set
            // before the failure keep their new values.
            throw new IOException(e);
        }
        // Any nonzero integer counts as protected; these two columns are read after the try block.
        this.setWriteProtected(cursor.getInt(wpId) != 0);
        this.setWriteProtectedOnDriveStart(cursor.getInt(wpsId) != 0);
        return this;
    }

    /**
     * Equality covers group and parameter ids, the four numeric values, unitId and data.
     * messageId, names, discrete values, display format and flags are ignored. The getClass check
     * keeps a subclass from equalling a plain Parameter. Double.compare treats NaN as equal to NaN
     * and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Parameter parameter = (Parameter) o;

        if (groupId != parameter.groupId)
        {
            return false;
        }
        if (paramId != parameter.paramId)
        {
            return false;
        }
        if (Double.compare(parameter.value, value) != 0)
        {
            return false;
        }
        if (Double.compare(parameter.minValue, minValue) != 0)
        {
            return false;
        }
        if (Double.compare(parameter.maxValue, maxValue) != 0)
        {
            return false;
        }
        if (Double.compare(parameter.defaultValue, defaultValue) != 0)
        {
            return false;
        }
        if (unitId != parameter.unitId)
        {
            return false;
        }
        return data != null ? data.equals(parameter.data) : parameter.data == null;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        // Hashes exactly the fields equals compares, so equal objects get equal hashes. Each
        // double is folded from 64 bits to 32 by XOR-ing its two halves.
        result = groupId;
        result = 31 * result + paramId;
        temp = Double.doubleToLongBits(value);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(defaultValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + unitId;
        return result;
    }

    @Override
    public String toString()
    {
        // Identifies the parameter by ids only, for example "[ msg id :200][ group id :1][ param
        // id :5]".
        String s = "[ msg id :" + (this.getMessageId() & 0xFF) + "]";
        String s1 = "[ group id :" + this.getGroupId() + "]";
        String s2 = "[ param id :" + this.getParamId() + "]";
        return s + s1 + s2;
    }

    /**
     * && binds tighter than ||, so the formatter is used when the name is null, empty or
     * "<NO_TEXT>" in any letter case. Otherwise discrete names are looked up only when
     * discreteCount is positive; if it is not, the name itself is shown.
     */
    @Override
    public String getValueText()
    {
        //Checking is valueName ("NO_TEXT") aligned (not)
        if (getValueName() != null && getValueName().equalsIgnoreCase("<NO_TEXT>")
                || TextUtils.isEmpty(getValueName()))
        {
            return ParameterDecimalFormatter.getInstance().getFormattedValue(this);
        }
        else
        {
            //Checking is discrete values exist (yes/no)
            if (getDiscreteCount() > 0)
            {
                List<ParameterDiscreteValue> discreteValuePairs = getDiscreteValues();
                // The value is truncated to int before matching, so 2.7 looks up 2. The first
                // match wins and no match gives an empty string; for example, value 2.0 with pairs
                // 0 Off and 2 Auto returns Auto.
                int currentValue = (int) getValue();

                for (ParameterDiscreteValue discreteValue : discreteValuePairs)
                {
                    if (discreteValue.getValue() == currentValue)
                    {
                        return discreteValue.getValueName();
                    }
                }
                return "";
            }
            else
            {
                return getValueName();
            }
        }
    }

    @Override
    public String getUnitText()
    {
        // A unitId of 0 returns null without reading unitName. The two placeholder names are
        // compared case-sensitively, unlike in getValueText.
        return (getUnitId() == 0 || getUnitName().equals("NoUnit") || getUnitName().equals("<NO_TEXT>")) ? null : getUnitName();
    }

    @Override
    public String getTitleText()
    {
        return getParamName();
    }

    @Override
    public InputTypeEnum getInputType()
    {
        //Checking is displayed parameter have numeric value
        return displayFormat < 20 ? InputTypeEnum.NUMBER : InputTypeEnum.TEXT;
    }

    @Override
    public void setValueFromString(String valueString)
    {
        // Double.valueOf accepts forms such as "1e3" and throws NumberFormatException on other
        // text. The result is not checked against minValue or maxValue.
        this.setValue(Double.valueOf(valueString));
    }

    @Override
    public void onUpdate(BaseActivity activity, Bundle data)
    {
    }

    @Override
    public void onError(BaseActivity activity, Bundle data)
    {
        //If the error concerns this parameter, request it again from the drive.
        if (data != null)
        {
            // Bundle.getInt returns 0 for a missing key, so a bundle without ids matches a
            // parameter whose group and parameter ids are both 0.
            if (data.getInt("paramId") == this.getParamId() && data.getInt("groupId") == this.getGroupId())
            {
                try
                {
                    activity.getParameterFromDrive(this);
                }
                catch (JSONException e)
                {
                    // onError declares no checked exception, so the JSONException is wrapped.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
