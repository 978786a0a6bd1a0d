/*
 * Lists the reference sources the UI offers, each tied by its key to a localized string resource.
 * The label is resolved at run time from the resource name, and lookup by label runs the reverse
 * way.
 */
package drive.config;

import android.content.Context;
import android.content.res.Resources;

public enum ReferenceSource {
    NotSelected("not_selected"),
    AI1Directly("ai1_directly"),
    AI2Directly("ai2_directly"),
    PID("pid"),
    MotorPotentiometer("motor_potentiometer"),
    ControlPanel("control_panel"),
    FrequencyInput("frequency_input"),
    FieldBus("field_bus"),
    EmbeddedFieldBus("embedded_field_bus"),
    Other(""),

    ;

    private final String key;

    ReferenceSource(String key) {
        this.key = key;
    }

    /**
     * Every call returns a new array of all values except Other, in declaration order. That order
     * sets the NamedId ids in ReferenceSettings.
     */
    public static ReferenceSource[] selectableValues(){
        return new ReferenceSource[] {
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
    }

    /**
     * Compares without case against each value's current label. A null label, or one that matches
     * no value, returns null.
     */
    public static ReferenceSource findByLabel(Context ctx, String compareLabel){
        if(compareLabel != null) {
            ReferenceSource[] values = values();
            for (ReferenceSource value : values){
                if(compareLabel.equalsIgnoreCase(value.getLabel(ctx))) {
                    return value;
                }
            }
        }
        return null;
    }

    public String getLabel(Context ctx) {
        Resources resources = ctx.getResources();
        // Looks up the string resource named "reference.from.view." plus the key, for example
        // "reference.from.view.pid". getIdentifier returns 0 when no such resource exists, and
        // then the label is "".
        int id = resources.getIdentifier("reference.from.view." + getKey(), "string", ctx.getPackageName());
        return id == 0 ? "" : (String) resources.getText(id);
    }

    public String getKey() {
        return key;
    }
}
