/*
 * Stores the chosen reference source as a key string and turns a ReferenceFromOptions choice into
 * the drive parameters to write for it. getReferenceFromOptionParameters sends each option to one
 * of three private builders. Each builder reads the motor control mode from the DriveModel
 * singleton's parameter cache. It then sets values on the speed reference group in DTC or Speed
 * mode, or on the frequency reference group in Scalar mode. Results keep a fixed order: Ext1 Ref1,
 * Ext1 Func, then the PID operation mode when it applies. Option labels and picker ids come from
 * ReferenceFromOptions.
 */
package com.zenrevo.spider.drive.controlsource;

import android.content.Context;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.parameter.BaseParameter;
import com.zenrevo.spider.drive.parameter.DiscreteValue;
import com.zenrevo.spider.drive.parameter.ParameterCache;
import app.util.ParameterGroup;
import app.util.DriveParameterId;

import java.util.ArrayList;
import java.util.List;

public class ReferenceFromModel extends BaseModel<ReferenceFromModel> {

    /**
     * getLocalizedReferenceFromValue compares this against the option keys, not the localized
     * labels; it is null until setReferenceFromValue is called.
     */
    private String mOption;

    public void setReferenceFromValue(String value) {
        mOption = value;
    }

    /**
     * Ids count up from 0 in asArray order, so NotSelected gets 0, PID gets 3 and EmbeddedFieldBus
     * gets 8; Other is not offered, and a new list is built on each call.
     */
    public List<DiscreteValue> getDiscreteValueList(Context ctx) {
        List<DiscreteValue> discreteValueList = new ArrayList<>();
        int id = 0;
        for (ReferenceFromOptions option : ReferenceFromOptions.asArray()) {
            DiscreteValue discreteValue = new DiscreteValue(id++, option.getLocalizedText(ctx));
            discreteValueList.add(discreteValue);
        }
        return discreteValueList;
    }

    public String getReferenceFromValue() {
        return mOption;
    }

    /**
     * Compares the stored key case-insensitively with each option's key in declaration order and
     * returns the first match's label; a null or unmatched stored value never satisfies
     * equalsIgnoreCase, so the result is "".
     */
    public String getLocalizedReferenceFromValue(Context ctx) {
        for (final ReferenceFromOptions referenceFromOptions : ReferenceFromOptions.values()) {
            if (referenceFromOptions.getValue().equalsIgnoreCase(getReferenceFromValue())) {
                return referenceFromOptions.getLocalizedText(ctx);
            }
        }

        return "";
    }


    /**
     * NotSelected and both analog inputs go to getExt1ParameterValues, PID to
     * getPIDParameterValues, and the five remaining sources to getMotorControlModeParameterValues;
     * Other gets an empty list, and a null option makes the switch throw NullPointerException.
     */
    public List<BaseParameter> getReferenceFromOptionParameters(ReferenceFromOptions optionFrom) {
        switch (optionFrom) {
            case NotSelected:
            case AI1Directly:
            case AI2Directly: {
                return getExt1ParameterValues(optionFrom);
            }
            case PID: {
                return getPIDParameterValues();
            }
            case MotorPotentiometer:
            case ControlPanel:
            case FrequencyInput:
            case FieldBus:
            case EmbeddedFieldBus: {
                return getMotorControlModeParameterValues(optionFrom);
            }
            default: {
                return new ArrayList<>();
            }
        }
    }


    /**
     * Unlike getLocalizedReferenceFromValue, this matches on the localized label, so the string
     * must be text in the current locale, such as an entry shown in the picker.
     */
    public ReferenceFromOptions getReferenceFromOptionFromString(Context context, String optionFromString) {
        return ReferenceFromOptions.fromString(context, optionFromString);
    }

    /**
     * Builds the writes for the direct sources; getReferenceFromOptionParameters sends only
     * NotSelected, AI1Directly and AI2Directly here, so the default branch does not fire from that
     * caller.
     */
    private List<BaseParameter> getExt1ParameterValues(ReferenceFromOptions optionFrom) {
        List<BaseParameter> parameterList = new ArrayList<>();
        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();
        double ext1From1Value = 0.0;
        // NotSelected maps to 0.0, AI1Directly to 1.0 and AI2Directly to 2.0; this number becomes
        // the Ext1 Ref1 value in whichever group the motor control mode picks.
        switch (optionFrom) {
            case NotSelected: {
                ext1From1Value = RefFromParamValues.Ext1FromRef1.getValue();
                break;
            }
            case AI1Directly: {
                ext1From1Value = RefFromParamValues.Ext1FromAI1.getValue();
                break;
            }
            case AI2Directly: {
                ext1From1Value = RefFromParamValues.Ext1FromAI2.getValue();
                break;
            }
            default: {
                throw new RuntimeException("Incorrect ReferenceFromOptions value");
            }
        }

        // The returned list is empty when the motor control mode is neither DTC, Speed nor Scalar;
        // like the other two paths, Speed mode (2) uses the speed reference group.
        BaseParameter motorControlMode = parameterCache.get(ParameterGroup.MotorData.getValue(),
                DriveParameterId.MotorControlMode.getValue());

        // Double.equals matches only when the parameter value is a Double equal to 0.0 or 2.0, so
        // DTC and Speed mode share the speed reference branch.
        if (RefFromParamValues.MotorControlModeDTC.getValue().equals(motorControlMode.getParamValue()) ||
                RefFromParamValues.MotorControlModeSpeed.getValue().equals(motorControlMode.getParamValue())) {
            // Speed Reference Selection Group Parameters
            BaseParameter speedRefExt1Ref1 = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Ref1.getValue());
            BaseParameter speedRefExt1Func = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Func.getValue());

            BaseParameter speedRef2Ref1 = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt2Ref1.getValue());

            // Ext1 Func is set to 0.0 (Ext1FromRef1) on every path; for example, AI2Directly in
            // DTC mode writes SpeedRefExt1Ref1 = 2.0 and SpeedRefExt1Func = 0.0.
            speedRefExt1Ref1.setParamValue(ext1From1Value);
            speedRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());

            parameterList.add(speedRefExt1Ref1);
            parameterList.add(speedRefExt1Func);
            // PID is switched off (0.0) only when Ext2 Ref1 is not 16, the PID value; if Ext2
            // still uses PID, the PID mode is left as it is and the list holds just two
            // parameters.
            if (!RefFromParamValues.Ext2SpeedRef1PID.getValue().equals(speedRef2Ref1.getParamValue())) {
                // Process PID Set1 Group Parameters
                BaseParameter pidOperation = parameterCache.get(ParameterGroup.ProcessPIDSet1.getValue(),
                        DriveParameterId.Set1PIDOperationMode.getValue());
                pidOperation.setParamValue(RefFromParamValues.PIDOperationModeOff.getValue());
                parameterList.add(pidOperation);
            }
        } else if (RefFromParamValues.MotorControlModeScalar.getValue().equals(motorControlMode.getParamValue())) {
            // Frequency Reference Selection Group Parameters
            BaseParameter freqRefExt1Ref1 = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Ref1.getValue());
            BaseParameter freqRefExt1Func = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Func.getValue());
            BaseParameter freqRef2Ref1 = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt2Ref1.getValue());

            // These are the same steps as the speed branch, applied to the frequency group. For
            // example, AI1Directly in Scalar mode writes FreqRefExt1Ref1 = 1.0 and FreqRefExt1Func
            // = 0.0, and adds PID mode 0.0 when FreqRefExt2Ref1 is not 16.0.
            freqRefExt1Ref1.setParamValue(ext1From1Value);
            freqRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());

            parameterList.add(freqRefExt1Ref1);
            parameterList.add(freqRefExt1Func);
            if (!RefFromParamValues.Ext2FreqRef1PID.getValue().equals(freqRef2Ref1.getParamValue())) {
                // Process PID Set1 Group Parameters
                BaseParameter pidOperation = parameterCache.get(ParameterGroup.ProcessPIDSet1.getValue(),
                        DriveParameterId.Set1PIDOperationMode.getValue());
                pidOperation.setParamValue(RefFromParamValues.PIDOperationModeOff.getValue());
                parameterList.add(pidOperation);
            }
        }

        return parameterList;
    }

    /**
     * Makes PID the Ext1 source by setting Ext1 Ref1 to 16.0, Ext1 Func to 0.0 and the PID
     * operation mode to 2.0 (on when running). Unlike the other builders, it does not check Ext2,
     * and the PID mode is in every non-empty result.
     */
    private List<BaseParameter> getPIDParameterValues() {
        List<BaseParameter> baseParameterList = new ArrayList<>();

        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();

        BaseParameter motorControlMode = parameterCache.get(ParameterGroup.MotorData.getValue(),
                DriveParameterId.MotorControlMode.getValue());
        // The PID mode parameter is fetched before the mode check, but it is changed and returned
        // only in the DTC, Speed or Scalar branches; for any other motor control mode the list is
        // empty.
        BaseParameter pidOperationMode = parameterCache.get(ParameterGroup.ProcessPIDSet1.getValue(),
                DriveParameterId.Set1PIDOperationMode.getValue());
        if (RefFromParamValues.MotorControlModeDTC.getValue().equals(motorControlMode.getParamValue()) ||
                RefFromParamValues.MotorControlModeSpeed.getValue().equals(motorControlMode.getParamValue())) {
            BaseParameter speedRefExt1Ref1 = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Ref1.getValue());
            BaseParameter speedRefExt1Func = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Func.getValue());

            speedRefExt1Ref1.setParamValue(RefFromParamValues.Ext1SpeedRef1PID.getValue());
            speedRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());
            pidOperationMode.setParamValue(RefFromParamValues.PIDOperationModeOnWhenRunning.getValue());


            baseParameterList.add(speedRefExt1Ref1);
            baseParameterList.add(speedRefExt1Func);
            baseParameterList.add(pidOperationMode);

        } else if (RefFromParamValues.MotorControlModeScalar.getValue().equals(motorControlMode.getParamValue())) {
            BaseParameter freqRefExt1Ref1 = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Ref1.getValue());
            BaseParameter freqRefExt1Func = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Func.getValue());

            // Ext1FreqRef1PID and Ext1SpeedRef1PID are both 16, so the same number is written to
            // whichever group the motor control mode selects.
            freqRefExt1Ref1.setParamValue(RefFromParamValues.Ext1FreqRef1PID.getValue());
            freqRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());
            pidOperationMode.setParamValue(RefFromParamValues.PIDOperationModeOnWhenRunning.getValue());

            baseParameterList.add(freqRefExt1Ref1);
            baseParameterList.add(freqRefExt1Func);
            baseParameterList.add(pidOperationMode);
        }

        return baseParameterList;
    }

    /**
     * Builds the writes for the motor potentiometer, control panel, frequency input and fieldbus
     * sources. The one mapped number goes into Ext1 Ref1 of the speed group or, in Scalar mode, of
     * the frequency group.
     */
    private List<BaseParameter> getMotorControlModeParameterValues(ReferenceFromOptions optionFrom) {
        List<BaseParameter> parameterList = new ArrayList<>();

        double ext1FromExt1SpeedRef1 = 0.0;
        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();

        BaseParameter motorControlMode = parameterCache.get(ParameterGroup.MotorData.getValue(),
                DriveParameterId.MotorControlMode.getValue());

        // MotorPotentiometer maps to 15.0, ControlPanel to 18.0, FrequencyInput to 17.0, FieldBus
        // to 4.0 and EmbeddedFieldBus to 8.0. getReferenceFromOptionParameters passes only these
        // five, so the default branch does not fire from that caller.
        switch (optionFrom) {
            case MotorPotentiometer: {
                ext1FromExt1SpeedRef1 = RefFromParamValues.Ext1SpeedRef1MotPot.getValue();
                break;
            }
            case ControlPanel: {
                ext1FromExt1SpeedRef1 = RefFromParamValues.Ext1SpeedRef1ControlPanel.getValue();
                break;
            }
            case FrequencyInput: {
                ext1FromExt1SpeedRef1 = RefFromParamValues.Ext1SpeedRef1FreqInput.getValue();
                break;
            }
            case FieldBus: {
                ext1FromExt1SpeedRef1 = RefFromParamValues.Ext1SpeedRef1FBA.getValue();
                break;
            }
            case EmbeddedFieldBus: {
                ext1FromExt1SpeedRef1 = RefFromParamValues.Ext1SpeedRef1EFB.getValue();
                break;
            }
            default:
                throw new RuntimeException("Incorrect ReferenceFromOptions value");
        }

        if (RefFromParamValues.MotorControlModeDTC.getValue().equals(motorControlMode.getParamValue()) ||
                RefFromParamValues.MotorControlModeSpeed.getValue().equals(motorControlMode.getParamValue())) {
            // Speed Reference Selection Group  Parameters
            BaseParameter speedRefExt1Ref1 = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Ref1.getValue());
            BaseParameter speedRefExt1Func = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt1Func.getValue());
            BaseParameter speedRefExt2Ref1 = parameterCache.get(ParameterGroup.SpeedReferenceSelection.getValue(),
                    DriveParameterId.SpeedRefExt2Ref1.getValue());

            // For example, ControlPanel in Speed mode writes SpeedRefExt1Ref1 = 18.0 and
            // SpeedRefExt1Func = 0.0; PID mode 0.0 follows only if SpeedRefExt2Ref1 is not 16.0.
            speedRefExt1Ref1.setParamValue(ext1FromExt1SpeedRef1);
            speedRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());
            parameterList.add(speedRefExt1Ref1);
            parameterList.add(speedRefExt1Func);

            if (!RefFromParamValues.Ext2SpeedRef1PID.getValue().equals(speedRefExt2Ref1.getParamValue())) {
                // Process PID Set1 Group Parameters
                BaseParameter pidOperation = parameterCache.get(ParameterGroup.ProcessPIDSet1.getValue(),
                        DriveParameterId.Set1PIDOperationMode.getValue());
                pidOperation.setParamValue(RefFromParamValues.PIDOperationModeOff.getValue());
                parameterList.add(pidOperation);
            }
        } else if (RefFromParamValues.MotorControlModeScalar.getValue().equals(motorControlMode.getParamValue())) {
            // Frequency Reference Selection Group Parameters
            BaseParameter freqRefExt1Ref1 = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Ref1.getValue());
            BaseParameter freqRefExt1Func = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt1Func.getValue());
            BaseParameter freqRefExt2Ref1 = parameterCache.get(ParameterGroup.FrequencyReferenceSelection.getValue(),
                    DriveParameterId.FreqRefExt2Ref1.getValue());

            // For example, FieldBus in Scalar mode writes FreqRefExt1Ref1 = 4.0 and
            // FreqRefExt1Func = 0.0.
            freqRefExt1Ref1.setParamValue(ext1FromExt1SpeedRef1);
            freqRefExt1Func.setParamValue(RefFromParamValues.Ext1FromRef1.getValue());

            parameterList.add(freqRefExt1Ref1);
            parameterList.add(freqRefExt1Func);

            // This is the same Ext2 PID check as the speed branch, but read from the frequency
            // group's Ext2 Ref1.
            if (!RefFromParamValues.Ext2FreqRef1PID.getValue().equals(freqRefExt2Ref1.getParamValue())) {
                // Process PID Set1 Group Parameters
                BaseParameter pidOperation = parameterCache.get(ParameterGroup.ProcessPIDSet1.getValue(),
                        DriveParameterId.Set1PIDOperationMode.getValue());
                pidOperation.setParamValue(RefFromParamValues.PIDOperationModeOff.getValue());
                parameterList.add(pidOperation);
            }
        }

        return parameterList;
    }
}
