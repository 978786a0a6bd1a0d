/*
 * Maps integer data type codes to parameter data types, with INVALID for any unlisted code.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.GetValue;

public enum DataType implements GetValue<Integer> {
    INVALID(-1),
    I16(1),
    U16(2),
    I32(4),
    U32(8),
    Float(10),
    UTF8(20);

    private final int value;
    DataType(int value){
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    /**
     * For example, 4 yields I32, while 3 matches nothing and yields INVALID.
     */
    public static DataType getDataTypeFromInteger(int value){
        DataType result = INVALID;
        for (DataType i : DataType.values()) {
            if (i.getValue() == value){
                result = i;
            }
        }
        return result;
    }
}
