/*
 * Stores a parameter whose value is a set of individually named bits, filled from and written back
 * to a JSON array of PackedBoolean objects. getValue combines the bits into one number, and getBit
 * finds a bit by its index.
 */
package com.zenrevo.spider.drive.parameter;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBooleanParameter extends BaseParameter {
    private static final String TAG = PackedBooleanParameter.class.getSimpleName();
    private List<PackedBoolean> bits = new ArrayList<>();

    public PackedBooleanParameter(DisplayFormat displayFormat) {
        super(displayFormat);
    }

    public List<PackedBoolean> getBits() {
        return bits;
    }

    public void setBits(List<PackedBoolean> bits) {
        this.bits = bits;
    }

    @Override
    public void setData(JSONArray data) throws IOException {
        // A null or empty array leaves the current bits untouched.
        if (data != null && data.length() > 0) {
            try {
                int length = data.length();
                List<PackedBoolean> packedBooleanParams = new ArrayList<>(length);

                for (int j = 0; j < data.length(); j++) {
                    packedBooleanParams.add(PackedBoolean.parseFromJSON(data.getJSONObject(j)));
                }

                // Bits are replaced only after every element has parsed, so a failure keeps the
                // old list and is rethrown as IOException.
                setBits(packedBooleanParams);
            } catch (Exception e) {
                Log.e(TAG, "Error setting data.", e);
                throw new IOException(e.getMessage());
            }
        }
    }

    @Override
    public JSONArray getData() {
        try {
            JSONArray array = new JSONArray();
            for (PackedBoolean packedBoolean : bits) {
                JSONObject packedBooleanJSON = packedBoolean.toJSON();
                array.put(packedBooleanJSON);
            }

            return array;
        } catch (JSONException e) {
            Log.e(TAG, "Error getting data.", e);
            // Returns null rather than a partial array when any bit fails to serialize.
            return null;
        }
    }


    // Packs the bit values into a number, bit index i contributing 2^i.
    public double getValue() {


        // Each bit must have a value set, and if two entries share an index the later one wins.
        // For example, bit 0 true, bit 1 false and bit 2 true give 1 + 4 = 5.
        BitSet bitSet = new BitSet();
        for (PackedBoolean bit : this.getBits()) {
            bitSet.set(bit.getBit(), bit.getValue().isValue());
        }

        long packValue = 0;

        for (int i = 0; i < bitSet.length(); i++) {
            packValue += bitSet.get(i) ? (1L << i) : 0L;
        }

        return packValue;
    }

    /**
     * Returns the first entry with that index, or null when none matches.
     */
    public PackedBoolean getBit(int bitNumber) {
        for (PackedBoolean bit : this.getBits()) {
            if (bit.getBit() == bitNumber) {
                return bit;
            }
        }
        return null;
    }
}
