/*
 * A value type pairing a required key with an optional string array. Equality and hashing go by
 * the key and by the array's contents, not the array's identity. Two instances with equal keys and
 * element-wise equal arrays therefore compare equal and hash alike, and two null arrays also
 * match.
 */
package app.integrity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class StringArrayPair {
    public final String key;
    public final String[] values;

    /**
     * The key must be non-null, which the check enforces. The array may be null and is stored as
     * given, so later changes to its elements change equals and hashCode.
     */
    public StringArrayPair(String key, String[] values) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("0E63B9CC"));
        this.key = key;
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison rejects null and any other type before the cast.
        Class oClass = o != null ? o.getClass() : null;
        if (!Intrinsics.areEqual(StringArrayPair.class, oClass))
            return false;

        Intrinsics.checkNotNullParameter(o, StringDecoder.unscramble("0E77B8C54AE6C4A988781B4899483437C2DABAA047D9721355ECE83A2AE9351C147BA4CC4AE6CAAAC876070D9A497D20C6CAE0F452DA211859DDB6313CF02B55147BFADA0FE6D0B58F6316469E406138C2DDA1F21DE620124AE7B72026"));

        StringArrayPair that = (StringArrayPair) o;

        if (!Intrinsics.areEqual(key, that.key)) return false;
        // A null array equals only another null array. Otherwise Arrays.equals compares element by
        // element.
        if (values != null) {
            if (that.values == null)
                return false;
            return Arrays.equals(values, that.values);
        } else {
            return that.values == null;
        }
    }

    @Override
    public int hashCode() {
        // Combines the key hash with the array hash. For example, key "a" (hash 97) and a null
        // array gives 97 * 31 + 0 = 3007.
        int result = key.hashCode();
        result = 31 * result + (values != null ? Arrays.hashCode(values) : 0);
        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.unscramble("3070BBD90FF7D1BECE790E059E10") + key + StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22A2C806F0C0FA")) + Arrays.toString(values) + ")";
    }
}
