package app.util;

/**
 * Values are index numbers within a group and repeat across groups, so an entry is identified by
 * its group and value together, never by value alone.
 */
public enum DriveParameterId {

    /** ID of the parameter "Motor Current" */
    MotorCurrent(07),

    /** ID of the parameter "Motor Torque" */
    MotorTorque(10),

    /** ID of the parameter "Motor Control Mode" */
    MotorControlMode(04),

    /** ID of the parameter "Motor Type" */
    MotorType(03),

    /** ID of the parameter "Motor Nominal Current" */
    MotorNominalCurrent(06),

    /** ID of the parameter "Motor nominal Voltage" */
    MotorNominalVoltage(07),

    /** ID of the parameter "Motor Nominal Frequency" */
    MotorNominalFrequency(8),

    /** ID of the parameter "Motor Nominal Speed" */
    MotorNominalSpeed(9),

    /** ID of the parameter "Motor Nominal Power" */
    MotorNominalPower(10),

    /** ID of the parameter "Motor Nominal cos" (power factor) */
    MotorNominalCos(11),

    /** ID of the parameter "Motor Nominal Torque" */
    MotorNominalTorque(12),

    /** ID of the parameter "System Unit Selection" */
    SystemUnitSelection(16),

    /** ID of the parameter "Acceleration Time frequency" */
    AccelerationTimeFrequency(72),

    /** ID of the parameter "Deceleration Time frequency" */
    DecelerationTimeFrequency(73),

    /** ID of the parameter "Actual operation mode" */
    ActualOperationMode(1),

    /** ID of the parameter "Acceleration Time speed" */
    AccelerationTimeSpeed(12),

    /** ID of the parameter "Deceleration Time speed" */
    DecelerationTimeSpeed(13),

    /** ID of the parameter "Torque Ramp Up time" */
    TorqueRampUpTime(18),

    /** ID of the parameter "Torque Ramp Dw time" */
    TorqueRampDownTime(19),

    /** ID of the parameter "Standard AI AI1 Unit" */
    StandardAIAI1Unit(15),

    /** ID of the parameter "Standard AI AI1 Range Min" */
    StandardAIAI1RangeMin(17),

    /** ID of the parameter "Standard AI AI1 Range Max" */
    StandardAIAI1RangeMax(18),

    /** ID of the parameter "Standard AI AI1 Scaled Min" */
    StandardAIAI1ScaledMin(19),

    /** ID of the parameter "Standard AI AI1 Scaled Max" */
    StandardAIAI1ScaledMax(20),

    /** ID of the parameter "Standard AI AI2 Unit" */
    StandardAIAI2Unit(25),

    /** ID of the parameter "Standard AI AI2 Range Min" */
    StandardAIAI2RangeMin(27),

    /** ID of the parameter "Standard AI AI2 Range Max" */
    StandardAIAI2RangeMax(28),

    /** ID of the parameter "Standard AI AI2 Scaled Min" */
    StandardAIAI2ScaledMin(29),

    /** ID of the parameter "Standard AI AI2 Scaled Max" */
    StandardAIAI2ScaledMax(30),

    /** ID of the parameter "Limits Min Speed" */
    LimitsMinSpeed(11),

    /** ID of the parameter "Limits Max Speed" */
    LimitsMaxSpeed(12),

    /** ID of the parameter "Limits Min Freq" */
    LimitsMinFrequency(13),

    /** ID of the parameter "Limits Max Freq" */
    LimitsMaxFrequency(14),

    /** ID of the parameter "Limits Max Current" */
    LimitsMaxCurrent(17),

    /** ID of the parameter "Limits Torque Selection" */
    LimitsTorqueSelection(18),

    /** ID of the parameter "Limits Min Torque 1" */
    LimitsMinTorque1(19),

    /** ID of the parameter "Limits Max Torque 1" */
    LimitsMaxTorque1(20),

    /** ID of the parameter "Limits Min Torque 2" */
    LimitsMinTorque2(23),

    /** ID of the parameter "Limits Max Torque 2" */
    LimitsMaxTorque2(24),

    /** ID of the parameter "Macro Select" */
    MacroSelect(4),

    /** ID of the parameter "Macro Active" */
    MacroActive(5),

    /** ID of the parameter "EXT1 Start Stop Dir" */
    Ext1Commands(1),

    /** ID of the parameter "EXT1 In1" */
    Ext1In1(3),

    /** ID of the parameter "EXT1 In2" */
    Ext1In2(4),

    /** ID of the parameter "EXT1 In3" */
    Ext1In3(5),

    /** ID of the parameter "Speed ref Ext1 Ref1" */
    SpeedRefExt1Ref1(11),

    /** ID of the parameter "Speed ref Ext1 Func" */
    SpeedRefExt1Func(13),

    /** ID of the parameter "Speed ref Ext2 Ref1" */
    SpeedRefExt2Ref1(18),

    /** ID of the parameter "Frequency ref Ext1 Ref1" */
    FreqRefExt1Ref1(11),

    /** ID of the parameter "Frequency ref Ext1 Func" */
    FreqRefExt1Func(13),

    /** ID of the parameter "Frequency ref Ext2 Ref1" */
    FreqRefExt2Ref1(15),

    /** ID of the parameter "Set 1 PID Operation Mode" */
    Set1PIDOperationMode(07),

    /** Stop mode */
    StopMode(03),

    /** Standard AI Supervision Selection */
    StandardAISupervisionSelection(04),

    /** Access Levels Active */
    AccessLevelsActive(03)
    ;


    private final int value;

    private DriveParameterId(int val)
    {
        this.value = val;
    }

    public Integer getValue() {
        return value;
    }
}
