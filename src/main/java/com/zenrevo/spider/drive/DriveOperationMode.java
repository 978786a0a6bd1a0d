package com.zenrevo.spider.drive;

import com.zenrevo.spider.GetValue;

/**
 * getValue returns a text key, not display text, so callers look it up to show the mode.
 */
public enum DriveOperationMode implements GetValue<String> {
    FREQUENCY("operation_mode_frequency") ,
    SPEED("operation_mode_speed") ,
    TORQUE("operation_mode_torque") ,
    OTHER("operation_mode_other");

    private final String mTextKey;

    DriveOperationMode(String textKey) {
        this.mTextKey = textKey;
    }

    @Override
    public String getValue() {
        return mTextKey;
    }

    /**
     * The raw values are drive parameter settings; only 2, 3, 10 and 11 pick a mode, and every
     * other value, including the unused constants, maps to OTHER.
     */
    private static final int UNKNOWN_INDEX = -1;
    private static final int ZERO_INDEX = 1;
    private static final int SPEED_INDEX = 2;
    private static final int TORQUE_INDEX = 3;
    private static final int MIN_INDEX = 4;
    private static final int MAX_INDEX = 5;
    private static final int ADD_INDEX = 6;
    private static final int SCALAR_HZ_INDEX = 10;
    private static final int SCALAR_RPM_INDEX = 11;
    private static final int FORCED_MAGN_INDEX = 20;

    /**
     * Get the operation mode based on the current parameter ID
     * @param operationModeId Drive parameter ID for the current operation mode.
     * @return The current operation mode type as an enum.
     */
    public static DriveOperationMode getOperationModeEnum(final int operationModeId) {
        switch(operationModeId) {
            case SCALAR_HZ_INDEX:
                return FREQUENCY;
            // The scalar rpm setting is reported with the speed mode as well.
            case SCALAR_RPM_INDEX:
            case SPEED_INDEX:
                return SPEED;
            case TORQUE_INDEX:
                return TORQUE;
            default:
                return OTHER;

        }
    }
}
