/*
 * Maps the integer motor control mode codes 0 and 1 to Vector and Scalar.
 */
package com.zenrevo.spider.drive.model.driveoperation;

import com.zenrevo.spider.GetValue;

/**
 * FOC = Vector
 * Scalar
 */
enum MotorControlMode implements GetValue<Integer> {
    Unknown(-1),
    Vector(0),
    Scalar(1);

    private final int value;

    MotorControlMode (int value){
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1, for example 2, matches no constant and yields Unknown.
     */
    public static MotorControlMode getFromInteger(int value){
        MotorControlMode result = MotorControlMode.Unknown;
        for (MotorControlMode i : values()) {
            if (i.getValue() == value){
                result = i;
            }
        }
        return result;
    }
}
