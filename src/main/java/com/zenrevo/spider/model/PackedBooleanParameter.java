/*
 * Represents a parameter whose value is a set of boolean flags, each a PackedBoolean entry parsed
 * from the "data" JSON array. setData turns that array into the bits list, and getData rebuilds
 * the array from the list. getValue packs the list into one integer-valued double, using each
 * entry's bit number as its position. The inherited toJSON calls getValue and getData, so its
 * output follows the bits list rather than the stored value field. fromJSON and the copy
 * constructor both route data through setData so that the list gets filled.
 */
package com.zenrevo.spider.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBooleanParameter extends Parameter
{
    private static final String TAG = PackedBooleanParameter.class.getSimpleName();
    /**
     * Entries are kept in list order. getBit returns the first entry with a given bit number,
     * while in getValue a later entry with the same number overwrites an earlier one.
     */
    private List<PackedBoolean> bits = new ArrayList<>();

    public PackedBooleanParameter()
    {
        super();
    }

    /**
     * Copies each listed field from param, then passes param's data through setData so a raw array
     * becomes a parsed bits list. A parse failure is wrapped in RuntimeException because this
     * constructor declares no IOException.
     */
    public PackedBooleanParameter(Parameter param)
    {
        setMessageId(param.getMessageId());
        setGroupId(param.getGroupId());
        setParamId(param.getParamId());
        setValue(param.getValue());
        setMinValue(param.getMinValue());
        setMaxValue(param.getMaxValue());
        setDefaultValue(param.getDefaultValue());
        setUnitId(param.getUnitId());
        setParamName(param.getParamName());
        setUnitName(param.getUnitName());
        setValueName(param.getValueName());
        setDiscreteValues(param.getDiscreteValues());
        setWriteProtected(param.isWriteProtected());
        setWriteProtectedOnDriveStart(param.isWriteProtectedOnDriveStart());
        try
        {
            setData(param.getData());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public PackedBooleanParameter(byte messageId, int groupId, int paramId)
    {
        super(messageId, groupId, paramId);
    }

    /**
     * Returns the stored list itself, so changes made through it show up in getValue, getData and
     * getBit.
     */
    public List<PackedBoolean> getBits()
    {
        return this.bits;
    }

    public void setBits(List<PackedBoolean> bits)
    {
        this.bits = bits;
    }

    @Override
    public PackedBooleanParameter fromJSON(JSONObject json) throws JSONException
    {
        try
        {
            // Parameter.fromJSON fills this object and returns it, so the cast keeps the runtime
            // type. It assigns the data field directly and never builds bits, which is why setData
            // runs here. Unlike that optional read, getJSONArray throws JSONException when "data"
            // is absent.
            PackedBooleanParameter param = (PackedBooleanParameter) super.fromJSON(json);
            param.setData(json.getJSONArray("data"));
            return param;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public void setData(JSONArray data) throws IOException
    {
        super.setData(data);
        // A null or empty array keeps the current bits list; only a non-empty array replaces it.
        if (data == null || data.length() <= 0)
        {
            return;
        }
        try
        {
            // A fresh list is assigned before parsing. If an element fails, bits holds only the
            // entries before it, and the error reaches the caller as IOException.
            this.bits = new ArrayList<>();
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject bit = data.getJSONObject(i);
                this.bits.add(new PackedBoolean().parseFromJson(bit));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public JSONArray getData()
    {
        try
        {
            // Built from bits, not from the stored array. A JSONException from any entry makes the
            // whole result null.
            JSONArray array = new JSONArray();
            for (PackedBoolean bit : this.bits)
            {
                array.put(bit.toJSON());
            }
            return array;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public double getValue()
    {
        // Example: bit 0 true, bit 1 false and bit 2 true set positions 0 and 2, so length() is 3
        // and the loop sums 1 + 4 to return 5.0. An empty list gives 0.
        BitSet bitset = new BitSet();
        for (PackedBoolean bit : this.getBits())
        {
            bitset.set(bit.getBit(), bit.getValue().isValue());
        }
        long value = 0;
        for (int i = 0; i < bitset.length(); i++)
        {
            value += bitset.get(i) ? (1L << i) : 0L;
        }
        return value;
    }

    public PackedBoolean getBit(int bitNum)
    {
        // Linear search by bit number; returns null when no entry has it.
        for(PackedBoolean packedBit : this.getBits())
        {
            if (packedBit.getBit() == bitNum)
            {
                return packedBit;
            }
        }
        return null;
    }
}
