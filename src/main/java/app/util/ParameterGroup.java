package app.util;

public enum ParameterGroup {

    /**
     * Actual values.
     */
    ActualValues(1),

    /**
     * Standard AI.
     */
    StandardAI(12),

    /**
     * Standard AO.
     */
    StandardAO(13),

    /**
     * Operation mode.
     */
    OperationMode(19),

    /**
     * Start/stop direction.
     */
    StartStopDirection(20),

    /**
     * Speed reference selection.
     */
    SpeedReferenceSelection(22),

    /**
     * Start/stop mode.
     */
    StartStopMode(21),

    /**
     * Speed reference ramp.
     */
    SpeedReferenceRamp(23),

    /**
     * Torque reference chain.
     */
    TorqueReferenceChain(26),

    /**
     * Frequency reference selection.
     */
    FrequencyReferenceSelection(28),

    /**
     * Limits.
     */
    Limits(30),

    /**
     * Process PID Set 1.
     */
    ProcessPIDSet1(40),

    /**
     * System.
     */
    System(96),

    /**
     * Motor data.
     */
    MotorData(99);


    private final int value;

    /**
     * Each constant stores the drive's parameter group number, for example MotorData is group 99.
     */
    ParameterGroup(int val)
    {
        this.value = val;
    }

    /**
     * The value is returned boxed; compare it with equals or intValue, not with ==.
     */
    public Integer getValue() {
        return value;
    }
}
