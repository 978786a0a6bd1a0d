/*
 * Keeps the chosen start/stop/direction source as a raw option string, along with the time it was
 * set, and converts options into UI lists and drive parameter settings. getDiscreteValueList and
 * getLocalizedStartStopDirectionFromValue read option texts from StartStopDirectionFromOptions
 * through an Android Context. getStartStopDirectionFromOptionFromString maps a localized label
 * back to an option. parametersForStartStopDirFromOption takes four parameters from the
 * ParameterCache of the DriveModel singleton and sets their values for the chosen option. It then
 * returns the ones that apply to that option.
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

/**
 * Class used for handling Start/Stop/Direction From values
 */
public class StartStopDirectionFromModel extends BaseModel<StartStopDirectionFromModel> {

    /**
     * Raw option string exactly as passed to the setter. It is null until the setter is first
     * called and is never checked against the enum.
     */
    private String mOption;
    /**
     * Wall-clock time of the last setter call, or 0 if the setter has never been called.
     */
    private long lastUpdateTimestampInMillis;

    /**
     * Accepts any string, including null, and stamps the current time. Setting the same option
     * again still moves the timestamp forward.
     */
    public void setStartStopDirectionFromValue(String option) {
        mOption = option;
        lastUpdateTimestampInMillis = System.currentTimeMillis();
    }

    /**
     * Numbers the options from 0 in asArray order, so Custom is never offered. For example,
     * NotSelected gets 0, DI1StartStop gets 1, ControlPanel gets 12 and EmbeddedFieldBus gets 14.
     * Because asArray follows declaration order with only the trailing Custom left out, each
     * number equals that option's ordinal().
     */
    public List<DiscreteValue> getDiscreteValueList(Context context) {
        List<DiscreteValue> discreteValues = new ArrayList<>();
        int val = 0;
        for (StartStopDirectionFromOptions option : StartStopDirectionFromOptions.asArray()) {
            discreteValues.add(new DiscreteValue(val, option.getLocalizedText(context)));
            val++;
        }
        return discreteValues;
    }

    public String getStartStopDirectionValue() {
        return mOption;
    }

    /**
     * Matches the stored string against each option's value key, ignoring case, and returns the
     * first match's localized text. Returns an empty string when nothing matches or when the
     * stored value is null.
     */
    public String getLocalizedStartStopDirectionFromValue(Context context) {
        for (StartStopDirectionFromOptions option : StartStopDirectionFromOptions.values()) {
            // The call is made on the option's value, so a null stored string gives false here
            // instead of throwing.
            if (option.getValue().equalsIgnoreCase(getStartStopDirectionValue())) {
                return option.getLocalizedText(context);
            }
        }

        return "";
    }

    public long getLastUpdateTimestampInMillis() {
        return lastUpdateTimestampInMillis;
    }

    /**
     * Matches on localized display text, not on the value key. Passing a key such as the one
     * returned by getStartStopDirectionValue will only match if it happens to equal a label.
     */
    public StartStopDirectionFromOptions getStartStopDirectionFromOptionFromString(Context context, String option) {
        return StartStopDirectionFromOptions.fromString(context, option);
    }

    /**
     * Sets values on the parameter objects returned by the cache and hands back the ones a caller
     * should write to the drive. The list holds either only the command parameter or the command
     * parameter followed by In1, In2 and In3.
     */
    public List<BaseParameter> parametersForStartStopDirFromOption(StartStopDirectionFromOptions option) {
        List<BaseParameter> parameters = new ArrayList<>();
        // Requires the cache to hold all four StartStopDirection parameters. A null from get would
        // make the later setParamValue calls throw.
        ParameterCache parameterCache = DriveModel.getInstance().getParameterCache();

        BaseParameter ext1Commands = parameterCache.get(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1Commands.getValue());
        BaseParameter in1 = parameterCache.get(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In1.getValue());
        BaseParameter in2 = parameterCache.get(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In2.getValue());
        BaseParameter in3 = parameterCache.get(ParameterGroup.StartStopDirection.getValue(), DriveParameterId.Ext1In3.getValue());

        // For digital-input and timed options, sets the command mode and routes In1 to In3, with
        // every unused input set to its Off value. Options that share a command mode differ only
        // in routing: DI1StartStop and DI6StartStop both use Ext1CommandsIn1Start but take In1
        // from DI1 and DI6 respectively.
        switch (option) {
            case NotSelected:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsNotSelected.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1Off.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case DI1StartStop:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1Start.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case DI1StartStopDI2Direction:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1StartIn2Direction.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI2.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case DI1StartStopDI2Reverse:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1StartForwardIn2StartReverse.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI2.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case DI1PulseStartStopDI2Stop:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1PulseStartForwardIn2Stop.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI2.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;

            case DI1PulseStartStopDI2StopDI3Direction:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1PulseStartIn2StopIn3Direction.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI2.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3DI3.getValue());
                break;
            case DI1PulseForwardDI2PulseReverseDI3Stop:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1PulseStartIn2PulseStartReverseIn3Stop.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI2.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3DI3.getValue());
                break;
            case DI6StartStop:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1Start.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI6.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case DI6StartStopDI5Direction:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1StartIn2Direction.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1DI6.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2DI5.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case TimedFunction1:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1Start.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1TimedFunction1.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case TimedFunction2:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1Start.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1TimedFunction2.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            case TimedFunction3:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsIn1Start.getValue());
                in1.setParamValue(StartStopDirFromParamValues.Ext1In1TimedFunction3.getValue());
                in2.setParamValue(StartStopDirFromParamValues.Ext1In2Off.getValue());
                in3.setParamValue(StartStopDirFromParamValues.Ext1In3Off.getValue());
                break;
            // The fieldbus and control panel options change only the command parameter, so In1 to
            // In3 keep whatever values they already held in the cache.
            case FieldBus:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsFieldbusA.getValue());
                break;
            case EmbeddedFieldBus:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsEmbeddedFieldbus.getValue());
                break;
            case ControlPanel:
                ext1Commands.setParamValue(StartStopDirFromParamValues.Ext1CommandsControlPanel.getValue());
                break;
            // Custom reaches this branch and changes nothing.
            default:
                break;
        }

        // Chooses what to return, separately from what was set. For example, FieldBus returns only
        // the command parameter, while DI1StartStopDI2Direction returns the command parameter, In1
        // (DI1), In2 (DI2) and In3 (Off). Custom takes the default branch and returns all four
        // parameters with their cached values untouched.
        switch (option) {
            case FieldBus:
            case EmbeddedFieldBus:
            case ControlPanel:
                parameters.add(ext1Commands);
                break;
            default:
                parameters.add(ext1Commands);
                parameters.add(in1);
                parameters.add(in2);
                parameters.add(in3);
        }

        return parameters;
    }
}
