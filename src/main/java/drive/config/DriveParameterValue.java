/*
 * Numeric codes that ReferenceSettings compares with the motor control mode parameter and writes
 * into reference selection and PID operation mode parameters.
 */
package drive.config;

public enum DriveParameterValue {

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
    Ext1SpeedRef1ControlPanel(18),

    ;

    private final int value;
    DriveParameterValue(int value){
        this.value = value;
    }

    /**
     * Returns a boxed Double, so callers compare with equals. Codes repeat: all four PID constants
     * are 16, and Ext1FromRef1 and PIDOperationModeOff are both 0.
     */
    public Double getValue() {
        return (double) value;
    }
}
