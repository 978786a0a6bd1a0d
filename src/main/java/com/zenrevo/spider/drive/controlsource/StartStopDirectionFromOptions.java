/*
 * Lists the start/stop/direction source options, each carrying a key string. The key is both the
 * value stored by the model and the suffix of the string resource that holds the option's label.
 * fromString maps a label back to an option, and asArray gives the options shown for selection.
 */
package com.zenrevo.spider.drive.controlsource;

import android.content.Context;
import android.content.res.Resources;

import com.zenrevo.spider.GetValue;

/**
 * Enumeration for Start/Stop/Direction From options
 */
public enum StartStopDirectionFromOptions implements GetValue<String> {
    /**
     * Each key is compared case-insensitively with the model's stored string and is appended to
     * the resource name prefix in getLocalizedText.
     */
    NotSelected("not_selected"),
    DI1StartStop("di1_start_stop"),
    DI1StartStopDI2Direction("di1_start_stop_di2_direction"),
    DI1StartStopDI2Reverse("di1_forward_di2_reverse"),
    DI1PulseStartStopDI2Stop("di1_pulse_start_di2_stop"),
    DI1PulseStartStopDI2StopDI3Direction("di1_pulse_start_di2_stop_di3_direction"),
    DI1PulseForwardDI2PulseReverseDI3Stop("di1_pulse_forward_di2_pulse_reverse_di3_stop"),
    DI6StartStop("di6_start_stop"),
    DI6StartStopDI5Direction("di6_start_stop_di5_direction"),
    TimedFunction1("timed_function_1"),
    TimedFunction2("timed_function_2"),
    TimedFunction3("timed_function_3"),
    ControlPanel("control_panel"),
    FieldBus("field_bus"),
    EmbeddedFieldBus("embedded_field_bus"),
    /**
     * Custom is left out of asArray and so never appears in the numbered selection list. It is
     * still visited by values() loops.
     */
    Custom("");




    private final String mOptionText;

    StartStopDirectionFromOptions(String optionText) {
        this.mOptionText = optionText;
    }

    @Override
    public String getValue() {
        return mOptionText;
    }

    /**
     * Resolves the resource by name at runtime. For example, DI1StartStop looks up the string
     * "start.stop.direction.from.view.di1_start_stop". getIdentifier returns 0 when no such
     * resource exists, and that case yields an empty string.
     */
    public String getLocalizedText(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("start.stop.direction.from.view." + getValue(), "string", context.getPackageName());
        return resId == 0 ? "" : (String) resources.getText(resId);
    }

    /**
     * Compares the input with each option's localized text, ignoring case, in declaration order,
     * so the first option with a matching label wins. Returns null for null input or when no label
     * matches.
     */
    public static StartStopDirectionFromOptions fromString(Context context, String value) {
        if (value == null) {
            return null;
        }

        for (StartStopDirectionFromOptions option : StartStopDirectionFromOptions.values()) {
            if (value.equalsIgnoreCase(option.getLocalizedText(context))) {
                return option;
            }
        }

        return null;
    }

    /**
     * Builds a new array on each call, so callers can change it freely. Positions in this array
     * are the numbers used by getDiscreteValueList.
     */
    public static StartStopDirectionFromOptions[] asArray() {
        return new StartStopDirectionFromOptions[]{
                NotSelected,
                DI1StartStop,
                DI1StartStopDI2Direction,
                DI1StartStopDI2Reverse,
                DI1PulseStartStopDI2Stop,
                DI1PulseStartStopDI2StopDI3Direction,
                DI1PulseForwardDI2PulseReverseDI3Stop,
                DI6StartStop,
                DI6StartStopDI5Direction,
                TimedFunction1,
                TimedFunction2,
                TimedFunction3,
                ControlPanel,
                FieldBus,
                EmbeddedFieldBus
        };
    }
}
