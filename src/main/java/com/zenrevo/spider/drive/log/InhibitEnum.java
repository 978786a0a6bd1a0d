/*
 * Lists the ten start-inhibit kinds, each paired with the flag name string that Inhibit uses as
 * the key of its title and description maps.
 */
package com.zenrevo.spider.drive.log;

public enum InhibitEnum {

    EMERGENCY_STOP_1("isEmergencyStopOff1"),
    EMERGENCY_STOP_2("isEmergencyStopOff2"),
    EMERGENCY_STOP_3("isEmergencyStopOff3"),
    FAULT_RESET("isFaultReset"),
    INTERNAL_START("isInternalStartInhibit"),
    JOGGING_ACTIVE("isJoggingActive"),
    LOST_RUN_ENABLE("isLostRunEnable"),
    LOST_START_ENABLE("isLostStartEnable"),
    NOT_READY_RUN("isNotReadyRun"),
    SAFE_TORQUE_OFF("isSafeTorqueOff");

    private final String mName;


    InhibitEnum(final String name){
        this.mName = name;
    }


    /**
     * Returns that key string, not the constant's name().
     */
    public String getName() {
        return mName;
    }
}
