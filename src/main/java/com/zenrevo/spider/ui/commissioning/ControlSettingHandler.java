/*
 * Holds the drive parameters behind the commissioning control settings and rewrites them when the
 * user picks a reference source or a start/stop/direction scheme. Callers fill the list with
 * flushParameter and addParameter, then read a setting's parameters with
 * getControlSettingParameterArray or change them with applyControlSetting. Both use the same
 * setting id: 1 for reference and 2 for start/stop/direction. Every read and write goes through
 * getControlSettingParameter, which finds a parameter by group and parameter id in the shared
 * list, and values are changed in place with setValue on those same Parameter objects. Which
 * reference parameters are shown or written depends on the current value of motor control mode
 * parameter 99.4.
 */
package com.zenrevo.spider.ui.commissioning;

import android.util.Log;

import com.zenrevo.spider.model.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ControlSettingHandler {
    /**
     * Log tag taken from the class's simple name, used by the verbose log calls below.
     */
    private static final String TAG = ControlSettingHandler.class.getSimpleName();

    // group and parameter ids of the parameters handled by the control settings
    public final int PID_OP_MODE_GROUP_ID = 40;
    /**
     * The lookup methods below pass literal numbers equal to these ids rather than the constants,
     * so changing a constant here does not change which parameter is looked up.
     */
    public final int PID_OP_MODE_PARAM_ID = 7;
    public final int MOTOR_CONTROL_MODE_GROUP_ID = 99;
    public final int MOTOR_CONTROL_MODE_PARAM_ID = 4;
    public final int EXT_1_COMMANDS_GROUP_ID = 20;
    public final int EXT_1_COMMANDS_PARAM_ID = 1;
    public final int EXT_1_IN_1_GROUP_ID = 20;
    public final int EXT_1_IN_1_PARAM_ID = 3;
    public final int EXT_1_IN_2_GROUP_ID = 20;
    public final int EXT_1_IN_2_PARAM_ID = 4;
    public final int EXT_1_IN_3_GROUP_ID = 20;
    public final int EXT_1_IN_3_PARAM_ID = 5;

    /**
     * Speed reference parameters in group 22, which the reference logic uses when motor control
     * mode is 0 or 2.
     */
    public final int EXT_1_SPEED_REF_1_GROUP_ID = 22;
    public final int EXT_1_SPEED_REF_1_PARAM_ID = 11;
    public final int EXT_1_SPEED_FUNC_GROUP_ID = 22;
    public final int EXT_1_SPEED_FUNC_PARAM_ID = 13;
    public final int EXT_2_SPEED_REF_1_GROUP_ID = 22;
    public final int EXT_2_SPEED_REF_1_PARAM_ID = 18;

    /**
     * Frequency reference parameters in group 28, which the reference logic uses when motor
     * control mode is 1.
     */
    public final int EXT_1_FREQ_REF_1_GROUP_ID = 28;
    public final int EXT_1_FREQ_REF_1_PARAM_ID = 11;
    public final int EXT_1_FREQ_FUNC_GROUP_ID = 28;
    public final int EXT_1_FREQ_FUNC_PARAM_ID = 13;
    public final int EXT_2_FREQ_REF_1_GROUP_ID = 28;
    public final int EXT_2_FREQ_REF_1_PARAM_ID = 15;

    /**
     * These two arrays are separate sets, not index-paired lists: five group ids against nine
     * parameter ids, together covering every group and parameter id declared above.
     */
    public static final int[] REF_SOURCE_GROUP_IDS = {20, 22, 28, 40, 99};
    public static final int[] REF_SOURCE_PARAM_IDS = {1, 3, 4, 5, 7, 11, 13, 15, 18};

    // PARAMETER VALUES
    public final int MOTOR_CONTROL_MODE_DTC = 0;
    public final int MOTOR_CONTROL_MODE_SCALAR = 1;
    public final int MOTOR_CONTROL_MODE_SPEED = 2;

    public final int EXT_1_REF_1_ZERO = 0;
    public final int EXT_1_REF_1_AI1_SCALED = 1;
    public final int EXT_1_REF_1_AI2_SCALED = 2;

    /**
     * Source codes written to EXT1 ref 1; the same number goes to 22.11 or 28.11 depending on the
     * mode, so control panel writes 18 to either one.
     */
    public final int EXT_1_SPEED_REF_1_FBA = 4;
    public final int EXT_1_SPEED_REF_1_EFB = 8;
    public final int EXT_1_SPEED_REF_1_MOT_POT = 15;
    public final int EXT_1_SPEED_REF_1_PID = 16;
    public final int EXT_1_SPEED_REF_1_FREQ_INPUT = 17;
    public final int EXT_1_SPEED_REF_1_CONTROL_PANEL = 18;

    /**
     * Same number, 16, as the speed PID code; the frequency branches compare 28.15 against this
     * value.
     */
    public final int EXT_1_FREQ_REF_1_PID = 16;

    public final int EXT_1_SPEED_FUNCTION_ZERO = 0;
    public final int EXT_1_FREQ_FUNCTION_ZERO = 0;

    public final int EXT_2_SPEED_REF_1_PID = 16;

    public final int PID_OPERATION_MODE_OFF = 0;
    public final int PID_OPERATION_MODE_ON_WHEN_DRIVE_RUNNING = 2;

    /**
     * Command scheme codes written to 20.1; the inputs each scheme uses are set in 20.3 to 20.5.
     */
    public final int EXT_1_COMMANDS_NOT_SELECTED = 0;
    public final int EXT_1_COMMANDS_IN_1_START = 1;
    public final int EXT_1_COMMANDS_IN_1_START_IN_2_DIR = 2;
    public final int EXT_1_COMMANDS_IN_1_START_FORWARD_IN_2_START_REVERSE = 3;
    public final int EXT_1_COMMANDS_IN_1_PULSE_START_FORWARD_IN_2_STOP = 4;
    public final int EXT_1_COMMANDS_IN_1_PULSE_START_IN_2_STOP_IN_3_DIR = 5;
    public final int EXT_1_COMMANDS_IN_1_PULSE_START_IN_2_PULSE_START_REV_IN_3_STOP = 6;
    public final int EXT_1_COMMANDS_CONTROL_PANEL = 11;
    public final int EXT_1_COMMANDS_FIELD_BUS_A = 12;
    public final int EXT_1_COMMANDS_EMBEDDED_FIELD_BUS = 14;

    /**
     * Source codes for input 1 (20.3); the next two blocks give the codes for inputs 2 (20.4) and
     * 3 (20.5).
     */
    public final int EXT_1_IN_1_OFF = 0;
    public final int EXT_1_IN_1_DI_1 = 2;
    public final int EXT_1_IN_1_DI_6 = 7;
    public final int EXT_1_IN_1_TIMED_FUNC_1 = 18;
    public final int EXT_1_IN_1_TIMED_FUNC_2 = 19;
    public final int EXT_1_IN_1_TIMED_FUNC_3 = 20;

    public final int EXT_1_IN_2_OFF = 0;
    public final int EXT_1_IN_2_DI_2 = 3;
    public final int EXT_1_IN_2_DI_5 = 6;

    public final int EXT_1_IN_3_OFF = 0;
    public final int EXT_1_IN_3_DI_3 = 4;

    /**
     * The one list all methods share; it is filled by addParameter and emptied by flushParameter,
     * and every lookup searches it.
     */
    private List<Parameter> mControlSettingParameters = new ArrayList<>();

    // flush all parameter objects from control setting parameter array
    public void flushParameter() {
        mControlSettingParameters.clear();
    }

    // add parameter object to control setting parameter array
    public void addParameter(Parameter param) {
        // Appends without checking for an existing group and parameter pair; with duplicates,
        // lookups return the first one added.
        mControlSettingParameters.add(param);
        Log.v(TAG, "addParameter(), added param " + param.getParamName() + ", array size " + mControlSettingParameters.size());
    }

    public ArrayList<Parameter> getControlSettingParameterArray(int settingID) {
        // Any id other than 1 or 2 yields an empty new list; an entry is null when its parameter
        // was never added.
        if(settingID == 1) return getRefFromParams();
        else if(settingID == 2) return getSTDFromParams();
        else return new ArrayList<>();
    }

    // collect the start/stop/direction parameters from the control setting parameter array
    private ArrayList<Parameter> getSTDFromParams() {
        // Returns four entries in fixed order: commands 20.1, then inputs 20.3, 20.4 and 20.5.
        ArrayList<Parameter> params = new ArrayList<>();
        params.add(getControlSettingParameter(20, 1));
        params.add(getControlSettingParameter(20, 3));
        params.add(getControlSettingParameter(20, 4));
        params.add(getControlSettingParameter(20, 5));
        return params;
    }

    // collect the reference parameters matching the motor control mode from the control setting parameter array
    private ArrayList<Parameter> getRefFromParams() {
        ArrayList<Parameter> params = new ArrayList<>();

        // Requires 99.4 to have been added, since its value is read without a null check.
        Parameter motorControlMode = getControlSettingParameter(99, 4);

        // DTC mode / speed mode
        if(motorControlMode.getValue() == 0.0 ||
                motorControlMode.getValue() == 2.0) {
            // Example: with 99.4 at 2 the result is 22.11, 22.13, 22.18 and then 40.7; with 1 it
            // is 28.11, 28.13, 28.15 and 40.7.
            params.add(getControlSettingParameter(22, 11));
            params.add(getControlSettingParameter(22, 13));
            params.add(getControlSettingParameter(22, 18));
        // Scalar mode
        } else if(motorControlMode.getValue() == 1.0) {
            params.add(getControlSettingParameter(28, 11));
            params.add(getControlSettingParameter(28, 13));
            params.add(getControlSettingParameter(28, 15));
        }

        // PID operation mode is appended in every case, so any other motor mode yields a
        // one-element list.
        params.add(getControlSettingParameter(40, 7));

        return params;
    }

    /**
     * Strings that match no branch change nothing; a null selectedValue throws on the equals call
     * inside either handler.
     */
    public void applyControlSetting(int settingID, String selectedValue) {
        if (settingID == 1) {
            handleReferenceFromControlSetting(selectedValue);

        } else if (settingID == 2) {
            handleStartStopDirFromControlSetting(selectedValue);
        }
    }

    // Handle reference parameter changes under Control Setting View
    private void handleReferenceFromControlSetting(String selectedValue) {

        // The first three choices use changeExt1Ref1 and act only in modes 0 and 1; pid turns PID
        // on instead of off.
        if (selectedValue.equals("not_selected")) {
            changeExt1Ref1(EXT_1_REF_1_ZERO);

        } else if (selectedValue.equals("ai1_directly")) {
            changeExt1Ref1(EXT_1_REF_1_AI1_SCALED);

        } else if (selectedValue.equals("ai2_directly")) {
            changeExt1Ref1(EXT_1_REF_1_AI2_SCALED);

        } else if (selectedValue.equals("pid")) {
            changePIDOperationMode();

        } else if (selectedValue.equals("control_panel")) {
            // Passing mode 0 as speedMode means only modes 0 and 1 act for this and the motor
            // potentiometer and frequency input choices; mode 2 writes nothing.
            changeExt1Reference(MOTOR_CONTROL_MODE_DTC, MOTOR_CONTROL_MODE_SCALAR, EXT_1_SPEED_REF_1_CONTROL_PANEL);

        } else if (selectedValue.equals("field_bus")) {
            // Here the speed branch runs in mode 2 and, as always, in mode 0.
            changeExt1Reference(MOTOR_CONTROL_MODE_SPEED, MOTOR_CONTROL_MODE_SCALAR, EXT_1_SPEED_REF_1_FBA);

        } else if (selectedValue.equals("embedded_field_bus")) {
            // Example in mode 2: 22.11 becomes 8, 22.13 becomes 0, and 40.7 becomes 0 unless 22.18
            // is 16.
            changeExt1Reference(MOTOR_CONTROL_MODE_SPEED, MOTOR_CONTROL_MODE_SCALAR, EXT_1_SPEED_REF_1_EFB);

        } else if (selectedValue.equals("motor_potentiometer")) {
            changeExt1Reference(MOTOR_CONTROL_MODE_DTC, MOTOR_CONTROL_MODE_SCALAR, EXT_1_SPEED_REF_1_MOT_POT);

        } else if (selectedValue.equals("frequency_input")) {
            changeExt1Reference(MOTOR_CONTROL_MODE_DTC, MOTOR_CONTROL_MODE_SCALAR, EXT_1_SPEED_REF_1_FREQ_INPUT);
        }
    }

    /**
     * Reads the motor control mode (99.4, which is not changed) and writes ref to EXT1 ref 1 of the
     * group that matches it (22.11 speed or 28.11 frequency) and zeroes its function.
     * PID is switched off unless EXT2 already takes PID, so PID stays on when EXT2 still uses it.
     * Mode 0 and speedMode take the speed branch, frequencyMode the frequency branch;
     * any other mode writes nothing. changeExt1Ref1 is the same with the modes fixed.
     */
    private void changeExt1Reference(int speedMode, int frequencyMode, int ref) {
        // All six reference parameters plus 99.4 and 40.7 must have been added, or a null is
        // dereferenced in the branch that uses them.
        Parameter motorControlMode = getControlSettingParameter(99, 4);
        Parameter pidOpMode = getControlSettingParameter(40, 7);

        Parameter ext1SpeedRef1 = getControlSettingParameter(22, 11);
        Parameter ext1SpeedFunc = getControlSettingParameter(22, 13);
        Parameter ext2SpeedRef  = getControlSettingParameter(22, 18);

        Parameter ext1FreqRef1  = getControlSettingParameter(28, 11);
        Parameter ext1FreqFunc  = getControlSettingParameter(28, 13);
        Parameter ext2FreqRef   = getControlSettingParameter(28, 15);

        // The speed check comes first, so mode 0 always takes the speed branch even if
        // frequencyMode were also 0.
        if(motorControlMode.getValue() == speedMode
                || motorControlMode.getValue() == MOTOR_CONTROL_MODE_DTC) {
            ext1SpeedRef1.setValue(ref);
            ext1SpeedFunc.setValue(EXT_1_SPEED_FUNCTION_ZERO);
            if(ext2SpeedRef.getValue() != EXT_2_SPEED_REF_1_PID) {
                pidOpMode.setValue(PID_OPERATION_MODE_OFF);
            }

        } else if(motorControlMode.getValue()== frequencyMode) {
            ext1FreqRef1.setValue(ref);
            ext1FreqFunc.setValue(EXT_1_FREQ_FUNCTION_ZERO);
            // 28.15 is compared with 16, the PID code; only then is 40.7 left as it is.
            if(ext2FreqRef.getValue() != EXT_1_FREQ_REF_1_PID) {
                pidOpMode.setValue(PID_OPERATION_MODE_OFF);
            }
        }
    }

    private void changePIDOperationMode() {
        Log.v(TAG, "changePIDOperationMode()");
        // Unlike the other reference handlers, this one does not read EXT2 and always sets PID to
        // 2 when it writes.
        Parameter motorControlMode = getControlSettingParameter(99, 4);
        Parameter pidOpMode = getControlSettingParameter(40, 7);

        Parameter ext1SpeedRef1 = getControlSettingParameter(22, 11);
        Parameter ext1SpeedFunc = getControlSettingParameter(22, 13);

        Parameter ext1FreqRef1  = getControlSettingParameter(28, 11);
        Parameter ext1FreqFunc  = getControlSettingParameter(28, 13);

        // Only modes 0 and 1 change anything here; in mode 2 the speed parameters and 40.7 keep
        // their values.
        if(motorControlMode.getValue() == MOTOR_CONTROL_MODE_DTC) {
            ext1SpeedRef1.setValue(EXT_1_SPEED_REF_1_PID);
            ext1SpeedFunc.setValue(EXT_1_SPEED_FUNCTION_ZERO);
            pidOpMode.setValue(PID_OPERATION_MODE_ON_WHEN_DRIVE_RUNNING);

        } else if(motorControlMode.getValue() == MOTOR_CONTROL_MODE_SCALAR) {
            // Writes 16 to 28.11, the same number as the frequency PID code, and zeroes 28.13.
            ext1FreqRef1.setValue(EXT_1_SPEED_REF_1_PID);
            ext1FreqFunc.setValue(EXT_1_SPEED_FUNCTION_ZERO);
            pidOpMode.setValue(PID_OPERATION_MODE_ON_WHEN_DRIVE_RUNNING);
        }
    }

    /**
     * Same pattern as changeExt1Reference, but fixed to mode 0 for speed and mode 1 for
     * frequency. Mode 2 leaves every parameter unchanged.
     */
    private void changeExt1Ref1(double newValue) {
        Log.v(TAG, "changeExt1Ref1()");
        // Takes a double, so the int constants passed in widen; the value is written to 22.11 or
        // 28.11 as it is.
        Parameter motorControlMode = getControlSettingParameter(99, 4);
        Parameter pidOpMode = getControlSettingParameter(40, 7);

        Parameter ext1SpeedRef1 = getControlSettingParameter(22, 11);
        Parameter ext1SpeedFunc = getControlSettingParameter(22, 13);
        Parameter ext2SpeedRef  = getControlSettingParameter(22, 18);

        Parameter ext1FreqRef1  = getControlSettingParameter(28, 11);
        Parameter ext1FreqFunc  = getControlSettingParameter(28, 13);
        Parameter ext2FreqRef   = getControlSettingParameter(28, 15);

        if(motorControlMode.getValue() == MOTOR_CONTROL_MODE_DTC) {
            ext1SpeedRef1.setValue(newValue);
            ext1SpeedFunc.setValue(EXT_1_SPEED_FUNCTION_ZERO);
            if(ext2SpeedRef.getValue() != EXT_2_SPEED_REF_1_PID) {
                pidOpMode.setValue(PID_OPERATION_MODE_OFF);
            }

        } else if(motorControlMode.getValue() == MOTOR_CONTROL_MODE_SCALAR) {
            ext1FreqRef1.setValue(newValue);
            ext1FreqFunc.setValue(EXT_1_FREQ_FUNCTION_ZERO);
            if(ext2FreqRef.getValue() != EXT_1_FREQ_REF_1_PID) {
                pidOpMode.setValue(PID_OPERATION_MODE_OFF);
            }
        }
    }

    // Handle Start STOP Direction parameter changes under Control Setting View
    private void handleStartStopDirFromControlSetting(String selectedValue) {

        // Digital-input schemes go through handleSTD, which writes all four parameters; the three
        // bus and panel choices go through changeExt1CommandChange, which writes only 20.1.
        if (selectedValue.equals("not_selected")) {
            handleSTD(EXT_1_COMMANDS_NOT_SELECTED, EXT_1_IN_1_OFF, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di1_start_stop")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START, EXT_1_IN_1_DI_1, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di1_start_stop_di2_direction")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START_IN_2_DIR, EXT_1_IN_1_DI_1, EXT_1_IN_2_DI_2, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di1_forward_di2_reverse")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START_FORWARD_IN_2_START_REVERSE, EXT_1_IN_1_DI_1, EXT_1_IN_2_DI_2, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di1_pulse_start_di2_stop")) {
            handleSTD(EXT_1_COMMANDS_IN_1_PULSE_START_FORWARD_IN_2_STOP, EXT_1_IN_1_DI_1, EXT_1_IN_2_DI_2, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di1_pulse_start_di2_stop_di3_direction")) {
            handleSTD(EXT_1_COMMANDS_IN_1_PULSE_START_IN_2_STOP_IN_3_DIR, EXT_1_IN_1_DI_1, EXT_1_IN_2_DI_2, EXT_1_IN_3_DI_3);

        } else if (selectedValue.equals("di1_pulse_forward_di2_pulse_reverse_di3_stop")) {
            handleSTD(EXT_1_COMMANDS_IN_1_PULSE_START_IN_2_PULSE_START_REV_IN_3_STOP, EXT_1_IN_1_DI_1, EXT_1_IN_2_DI_2, EXT_1_IN_3_DI_3);

        } else if (selectedValue.equals("di6_start_stop")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START, EXT_1_IN_1_DI_6, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("di6_start_stop_di5_direction")) {
            // Example: writes 2 to 20.1, 7 to 20.3, 6 to 20.4 and 0 to 20.5.
            handleSTD(EXT_1_COMMANDS_IN_1_START_IN_2_DIR, EXT_1_IN_1_DI_6, EXT_1_IN_2_DI_5, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("timed_function_1")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START, EXT_1_IN_1_TIMED_FUNC_1, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("timed_function_2")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START, EXT_1_IN_1_TIMED_FUNC_2, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("timed_function_3")) {
            handleSTD(EXT_1_COMMANDS_IN_1_START, EXT_1_IN_1_TIMED_FUNC_3, EXT_1_IN_2_OFF, EXT_1_IN_3_OFF);

        } else if (selectedValue.equals("field_bus")) {
            // Inputs 20.3 to 20.5 keep whatever values the previous scheme set.
            changeExt1CommandChange(EXT_1_COMMANDS_FIELD_BUS_A);

        } else if (selectedValue.equals("embedded_field_bus")) {
            changeExt1CommandChange(EXT_1_COMMANDS_EMBEDDED_FIELD_BUS);

        } else if (selectedValue.equals("control_panel")) {
            changeExt1CommandChange(EXT_1_COMMANDS_CONTROL_PANEL);
        }
    }

    private void changeExt1CommandChange(int value) {
        Log.v(TAG, "changeExt1CommandChange()");
        Parameter ext1Commands = getControlSettingParameter(20, 1);
        // Requires 20.1 to have been added; otherwise the lookup returns null and this call
        // throws.
        ext1Commands.setValue(value);
    }

    private void handleSTD(int ext1CommandValue, int ext1In1Value, int ext1In2Value, int ext1In3Value) {
        Log.v(TAG, "handleSTD()");
        Parameter ext1Commands = getControlSettingParameter(20, 1);
        Parameter ext1Int1 = getControlSettingParameter(20, 3);
        Parameter ext1Int2 = getControlSettingParameter(20, 4);
        Parameter ext1Int3 = getControlSettingParameter(20, 5);

        // All four are written each time, so inputs a scheme does not use are reset to 0 (off).
        ext1Commands.setValue(ext1CommandValue);
        ext1Int1.setValue(ext1In1Value);
        ext1Int2.setValue(ext1In2Value);
        ext1Int3.setValue(ext1In3Value);
    }

    public Parameter getControlSettingParameter(int groupID, int paramID) {

        // Linear search in insertion order; returns the first parameter whose group and parameter
        // ids both match.
        for(Parameter parameter : mControlSettingParameters) {
            if ((parameter.getParamId() == paramID) &&
                    (parameter.getGroupId() == groupID)) {
                return parameter;
            }
        }
        // Returned when no parameter matches, including when the list is empty or was just
        // flushed.
        return null;
    }
}
