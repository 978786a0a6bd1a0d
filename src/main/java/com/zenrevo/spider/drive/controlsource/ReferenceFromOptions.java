/*
 * Lists the reference sources a user can pick, each with a key that also names its string
 * resource, and converts between options, keys and localized labels.
 */
package com.zenrevo.spider.drive.controlsource;

import android.content.Context;
import android.content.res.Resources;

import com.zenrevo.spider.GetValue;

public enum ReferenceFromOptions implements GetValue<String> {

    // Not PID Option
    NotSelected("not_selected"),
    AI1Directly("ai1_directly"),
    AI2Directly("ai2_directly"),

    // PID
    PID("pid"),

    // Not PID
    MotorPotentiometer("motor_potentiometer"),
    ControlPanel("control_panel"),
    FrequencyInput("frequency_input"),
    FieldBus("field_bus"),
    EmbeddedFieldBus("embedded_field_bus"),

    // Other
    Other("");

    private final String mOptionText;

    ReferenceFromOptions(final String optionText) {
        mOptionText = optionText;
    }

    @Override
    public String getValue() {
        return mOptionText;
    }

    public String getLocalizedText(Context ctx) {
        Resources res = ctx.getResources();
        // Looks up a string resource named "reference.from.view." plus the key, for example
        // "reference.from.view.pid" for PID. getIdentifier returns 0 when no such resource exists,
        // and then the method returns "".
        int resId = res.getIdentifier("reference.from.view." + getValue(), "string", ctx.getPackageName());
        return (resId != 0) ? (String) res.getText(resId) : "";
    }

    /**
     * Matches against localized labels, case-insensitively and in declaration order, and returns
     * the first match; null input or no match gives null.
     */
    public static ReferenceFromOptions fromString(Context ctx, String stringVal) {
        if (stringVal == null) {
            return null;
        } else {
            for (ReferenceFromOptions referenceFromOptions : ReferenceFromOptions.values()) {
                if (stringVal.equalsIgnoreCase(referenceFromOptions.getLocalizedText(ctx))) {
                    return referenceFromOptions;
                }
            }
        }

        return null;
    }

    /**
     * Holds every option except Other, in the order that fixes the picker ids; a new array is
     * built on each call.
     */
    public static ReferenceFromOptions[] asArray() {
        ReferenceFromOptions[] validReferenceFromOptions = {
                NotSelected,
                AI1Directly,
                AI2Directly,
                PID,
                MotorPotentiometer,
                ControlPanel,
                FrequencyInput,
                FieldBus,
                EmbeddedFieldBus
        };

        return validReferenceFromOptions;
    }
}
