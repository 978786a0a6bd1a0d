/*
 * Named numeric drive parameter settings, each returned as a Double by getValue; several constants
 * share a number, such as the four PID entries at 16.
 */
package com.zenrevo.spider.drive.controlsource;

import com.zenrevo.spider.GetValue;

public enum RefFromParamValues implements GetValue<Double> {
    MotorControlModeDTC(0),
    MotorControlModeScalar(1),
    MotorControlModeSpeed(2),
    Ext1SpeedRef1PID(16),
    Ext1FreqRef1PID(16),
    Ext2SpeedRef1PID(16),
    Ext2FreqRef1PID(16),
    Ext1FromRef1(0),
    Ext1FromAI1(1),
    Ext1FromAI2(2),
    PIDOperationModeOff(0),
    PIDOperationModeOnWhenRunning(2),
    Ext1SpeedRef1FBA(4),
    Ext1SpeedRef1EFB(8),
    Ext1SpeedRef1MotPot(15),
    Ext1SpeedRef1FreqInput(17),
    Ext1SpeedRef1ControlPanel(18);

    private final int mValue;

    RefFromParamValues(final int value) {
        mValue = value;
    }

    @Override
    public Double getValue() {
        // A new boxed Double comes back on each call, so callers compare these values with equals
        // rather than ==.
        return (double)mValue;
    }
}
