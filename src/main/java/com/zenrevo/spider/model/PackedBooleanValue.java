/*
 * Pairs one boolean with its display name, and toString returns that name as it is.
 */
package com.zenrevo.spider.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PackedBooleanValue
{
    private boolean value;
    private String valueName;

    @Override
    public String toString()
    {
        return valueName;
    }

    public boolean isValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public String getValueName()
    {
        return valueName;
    }

    public void setValueName(String valueName)
    {
        this.valueName = valueName;
    }

    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        // Writes a single key, "1" for true or "0" for false, mapped to the name; a true value
        // named On gives {"1":"On"}. With a null name, org.json drops the key and the object stays
        // empty.
        json.put(isValue() ? "1" : "0", getValueName());
        return json;
    }
}
