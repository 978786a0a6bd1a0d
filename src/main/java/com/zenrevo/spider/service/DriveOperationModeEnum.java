package com.zenrevo.spider.service;

/**
 * The drive's operation mode as a control summary row reports it (the values of the drive's
 * operation mode parameter).
 */
public enum DriveOperationModeEnum {
    SPEED(2),
    TORQUE(3),
    MIN(4),
    MAX(5),
    ADD(6),
    HZ(10),
    RPM(11);

    private final int mValue;

    DriveOperationModeEnum(int value) {
        mValue = value;
    }

    /** The mode with the given value, or null for a mode not listed. */
    public static DriveOperationModeEnum fromInt(int value) {
        for (DriveOperationModeEnum mode : values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return null;
    }
}
