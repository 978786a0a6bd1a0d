/*
 * Translates the short keys in a device I/O or commissioning description into localized Android
 * text. Keys are matched exactly, case-sensitively, against a table of string resource ids that is
 * built once in the private constructor of a lazily created shared instance. A description can
 * hold one key or several keys joined by "||". getLocalizedStrings splits it with getFunctions,
 * resolves each piece through getLocalizedString, and joins the results with newlines. Any key
 * missing from the table, and any absent description, resolves to the "not used" string.
 */
package com.zenrevo.spider.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenrevo.spider.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Callers get the only instance through getInstance(), since the constructor is private; the table
 * it holds is filled once and is not changed afterwards by any code here.
 */
public class StringResourceMapper {

    /**
     * Declared volatile because getInstance() reads it outside the lock, so another thread must
     * not see the reference before the constructor has finished filling the table.
     */
    private static volatile StringResourceMapper sInstance = null;

    /**
     * Maps a description key to an R.string id; populated only by generateMap(), and every value
     * put there is a resource id, so get() never returns null for a key that containsKey()
     * accepts.
     */
    private Map<String, Integer> mResourceMap;

    /**
     * Separator between keys inside one description, for example "start||stop"; it is split
     * literally, not as a regular expression.
     */
    public static final String DELIMITER = "||";

    /**
     * Each constant below is a lookup key, and its string value, not its name, is what a
     * description must contain.
     */
    public static final String START = "start";
    //Basic Type start
    public static final String START_STOP = "start_stop";
    public static final String STOP = "stop";
    public static final String DIR_SEL = "dir_sel";
    public static final String START_FORWARD = "start_forward";
    public static final String START_REVERSE = "start_reverse";
    public static final String PULSE_START = "pulse_start";
    public static final String PULSE_FORWARD = "pulse_forward";
    public static final String PULSE_REVERSE = "pulse_reverse";
    //Basic Type end

    //Additional Type start
    public static final String PULSE_START_2 = "pulse_start_2";
    public static final String PULSE_FORWARD_2 = "pulse_forward_2";
    public static final String PULSE_REVERSE_2 = "pulse_reverse_2";
    public static final String START_STOP_2 = "start_stop_2";
    public static final String STOP_2 = "stop_2";
    public static final String START_FORWARD_2 = "start_forward_2";
    public static final String START_REVERSE_2 = "start_reverse_2";
    public static final String SWITCH_CONTROL_2 = "switch_control_2";
    public static final String DIR_SEL_2 = "dir_sel_2";

    public static final String MOTOR_POTENTIO_UP = "motor_potentio_up";
    public static final String MOTOR_POTENTIO_DOWN = "motor_potentio_down";
    public static final String JOG_1_START = "jog_1_start";
    /**
     * The stored key is "jog_1_stop", so a description must contain that exact text to reach the
     * jog 2 start resource.
     */
    public static final String JOG_2_START = "jog_1_stop";

    public static final String RUN_ENABLE = "run_enable";
    public static final String START_ENABLE = "start_enable";
    public static final String ROTATE_ENABLE = "rotate_enable";

    public static final String EMERGENCY_STOP = "emergency_stop";

    public static final String EXT_EVENT_1 = "ext_event_1";
    public static final String EXT_EVENT_2 = "ext_event_2";
    public static final String EXT_EVENT_3 = "ext_event_3";

    public static final String FAULT_RESET = "fault_reset";
    public static final String SWITCH_USER_2 = "switch_user_2";

    public static final String CONST_SPEED_SEL_1 = "const_speed_sel_1";
    public static final String CONST_SPEED_SEL_2 = "const_speed_sel_2";
    public static final String CONST_SPEED_1_3 = "const_speed_1_3";

    public static final String CONST_FREQ_SEL_1 = "const_freq_sel_1";
    public static final String CONST_FREQ_SEL_2 = "const_freq_sel_2";
    public static final String CONST_FREQ_1_3 = "const_freq_1_3";

    public static final String SWITCH_SPEED_RAMP_SET_2 = "switch_speed_ramp_set_2";
    public static final String SWITCH_FREQ_RAMP_SET_2 = "switch_freq_ramp_set_2";

    public static final String CONST_SET_POINT = "const_set_point";
    public static final String CONST_SET_POINT_2 = "const_set_point_2";

    public static final String TEMP_SENSOR = "temperature_sensor";
    public static final String CUSTOM = "custom";

    public static final String NOT_ENERGIZED = "not_energized";
    public static final String ENERGIZED = "energized";
    public static final String READY_RUN = "ready_run";
    public static final String ENABLED = "enabled";
    public static final String STARTED = "started";
    public static final String MAGNETIZED = "magnetized";
    public static final String RUNNING = "running";
    public static final String READY_REF = "ready_ref";
    public static final String AT_SET_POINT = "at_set_point";
    public static final String REVERSE = "reverse";
    public static final String ZERO_SPEED = "zero_speed";
    public static final String ABOVE_SPEED_LIMIT = "above_speed_limit";
    public static final String WARNING = "warning";

    public static final String FAULT = "fault";
    public static final String FAULT_MINUS_ONE = "fault_minus_one";
    public static final String TIMED_FUNC_1 = "timed_func_1";
    public static final String TIMED_FUNC_2 = "timed_func_2";
    public static final String TIMED_FUNC_3 = "timed_func_3";

    public static final String ZERO = "zero";

    public static final String MOTOR_SPEED_USED = "motor_speed_used";
    public static final String OUTPUT_FREQ = "output_freq";
    public static final String MOTOR_CURRENT = "motor_current";
    public static final String MOTOR_CURRENT_PERCENT = "motor_current_percent";
    public static final String MOTOR_TORQUE = "motor_torque";
    public static final String DC_VOLTAGE = "dc_voltage";
    public static final String POWER_INU_OUT = "power_inu_out";
    public static final String PROCESS_PID_OUT = "process_pid_out";

    public static final String ABS_MOTOR_SPEED_PERCENT = "abs_motor_speed_percent";
        public static final String ABS_MOTOR_TORQUE = "abs_motor_torque";
    public static final String ABS_POWER_INU_OUT = "abs_power_inu_out";
    public static final String ABS_MOTOR_SHAFT_POWER = "abs_motor_shaft_power";

    /**
     * Several reference keys below share their text with SSD keys: "not_selected",
     * "control_panel", "field_bus" and "embedded_field_bus". In one HashMap they therefore occupy
     * one entry each.
     */
    public static final String REF_NOT_SELECTED = "not_selected";
    public static final String REF_AI1_DIRECTLY = "ai1_directly";
    public static final String REF_AI2_DIRECTLY = "ai2_directly";
    public static final String REF_PID = "pid";
    public static final String REF_MOTOR_POTENTIO = "motor_potentiometer";

    public static final String REF_CONTROL_PANEL = "control_panel";
    public static final String REF_FREQ_INPUT = "frequency_input";
    public static final String REF_FB = "field_bus";
    public static final String REF_EFB = "embedded_field_bus";

    /**
     * Same text as REF_NOT_SELECTED, so either constant looks up the same map entry.
     */
    public static final String SSD_NOT_SELECTED = "not_selected";
    public static final String SSD_DI1_START_STOP = "di1_start_stop";
    public static final String SSD_DI1_START_STOP_DI2_DIR = "di1_start_stop_di2_direction";
    public static final String SSD_FB = "field_bus";
    public static final String SSD_EFB = "embedded_field_bus";
    public static final String SSD_CONTROL_PANEL = "control_panel";
    public static final String SSD_DI1_FORWARD_DI2_REVERSE = "di1_forward_di2_reverse";
    public static final String SSD_DI1_PSTART_DI2_STOP = "di1_pulse_start_di2_stop";
    public static final String SSD_DI1_PSTART_DI2_STOP_DI3_DIR = "di1_pulse_start_di2_stop_di3_direction";
    public static final String SSD_DI1_PFORWARD_DI2_PREVERSE_DI3_STOP = "di1_pulse_forward_di2_pulse_reverse_di3_stop";
    public static final String SSD_DI6_START_STOP = "di6_start_stop";
    public static final String SSD_DI6_START_STOP_DI5_DIR = "di6_start_stop_di5_direction";
    public static final String SSD_TIME_FUNC_1 = "timed_function_1";
    public static final String SSD_TIME_FUNC_2 = "timed_function_2";
    public static final String SSD_TIME_FUNC_3 = "timed_function_3";

    public static final String REF_EXT_1_SPEED = "ref_ext_1_speed";
    public static final String REF_EXT_1_FREQ = "ref_ext_1_freq";
    public static final String REF_EXT_2_SPEED = "ref_ext_2_speed";
    public static final String REF_EXT_2_FREQ = "ref_ext_2_freq";
    public static final String PID_SETPOINT_PERCENTAGE = "pid_setpoint_percent";
    public static final String PID_SETPOINT_SCALED = "pid_setpoint_scaled";
    public static final String PID_FEEDBACK_PERCENTAGE = "pid_feedback_percent";
    public static final String PID_FEEDBACK_SCALED = "pid_feedback_scaled";

    /**
     * These keys are upper case, unlike the rest, and the lookup does not fold case, so "pt_100_1"
     * would not match.
     */
    public static final String PT_100_1 = "PT_100_1";
    public static final String PT_100_2 = "PT_100_2";
    public static final String PT_100_3 = "PT_100_3";
    public static final String PT_1000_1 = "PT_1000_1";
    public static final String NI_1000 = "NI_1000";
    public static final String KTY_84 = "KTY_84";
    public static final String KTY_83 = "KTY_83";

    /**
     * Building the table here means it exists before getInstance() publishes the instance, so the
     * lookup methods never see a half-filled map.
     */
    private StringResourceMapper() {
        generateMap();
    }

    /**
     * Creates a fresh HashMap and registers every key. When two constants hold equal text, the
     * later put() replaces the earlier one, so the order of the statements decides which resource
     * wins.
     */
    private void generateMap() {
        mResourceMap = new HashMap<>();
        mResourceMap.put(START, R.string.io_string_start);
        mResourceMap.put(START_STOP, R.string.io_string_start_stop);
        mResourceMap.put(STOP, R.string.io_string_stop);
        mResourceMap.put(DIR_SEL, R.string.io_string_dir_sel);
        mResourceMap.put(START_FORWARD, R.string.io_string_start_forward);
        mResourceMap.put(START_REVERSE, R.string.io_string_start_reverse);
        mResourceMap.put(PULSE_START, R.string.io_string_pulse_start);
        mResourceMap.put(PULSE_FORWARD, R.string.io_string_pulse_forward);
        mResourceMap.put(PULSE_REVERSE, R.string.io_string_pulse_reverse);
        mResourceMap.put(PULSE_START_2, R.string.io_string_pulse_start_2);
        mResourceMap.put(PULSE_FORWARD_2, R.string.io_string_pulse_forward_2);
        mResourceMap.put(PULSE_REVERSE_2, R.string.io_string_pulse_reverse_2);
        mResourceMap.put(START_STOP_2, R.string.io_string_start_stop_2);
        mResourceMap.put(STOP_2, R.string.io_string_stop_2);
        mResourceMap.put(START_FORWARD_2, R.string.io_string_start_forward_2);
        mResourceMap.put(START_REVERSE_2, R.string.io_string_start_reverse_2);
        mResourceMap.put(SWITCH_CONTROL_2, R.string.io_string_switch_control_2);
        mResourceMap.put(DIR_SEL_2, R.string.io_string_dir_sel_2);
        mResourceMap.put(MOTOR_POTENTIO_UP, R.string.io_string_motor_potentio_up);
        mResourceMap.put(MOTOR_POTENTIO_DOWN, R.string.io_string_motor_potentio_down);
        mResourceMap.put(JOG_1_START, R.string.io_string_jog_1_start);
        mResourceMap.put(JOG_2_START, R.string.io_string_jog_2_start);
        mResourceMap.put(RUN_ENABLE, R.string.io_string_run_enable);
        mResourceMap.put(START_ENABLE, R.string.io_string_start_enable);
        mResourceMap.put(ROTATE_ENABLE, R.string.io_string_rotate_enable);
        mResourceMap.put(EMERGENCY_STOP, R.string.io_string_emergency_stop);
        mResourceMap.put(EXT_EVENT_1, R.string.io_string_ext_event_1);
        mResourceMap.put(EXT_EVENT_2, R.string.io_string_ext_event_2);
        mResourceMap.put(EXT_EVENT_3, R.string.io_string_ext_event_3);
        mResourceMap.put(FAULT_RESET, R.string.io_string_fault_reset);
        mResourceMap.put(SWITCH_USER_2, R.string.io_string_switch_user_2);

        mResourceMap.put(CONST_SPEED_SEL_1, R.string.io_string_const_speed_sel_1);
        mResourceMap.put(CONST_SPEED_SEL_2, R.string.io_string_const_speed_sel_2);
        mResourceMap.put(CONST_SPEED_1_3, R.string.io_string_const_speed_1_3);

        mResourceMap.put(CONST_FREQ_SEL_1, R.string.io_string_const_freq_sel_1);
        mResourceMap.put(CONST_FREQ_SEL_2, R.string.io_string_const_freq_sel_2);
        mResourceMap.put(CONST_FREQ_1_3, R.string.io_string_const_freq_1_3);

        mResourceMap.put(SWITCH_SPEED_RAMP_SET_2, R.string.io_string_switch_speed_ramp_set_2);
        mResourceMap.put(SWITCH_FREQ_RAMP_SET_2, R.string.io_string_switch_freq_ramp_set_2);

        mResourceMap.put(CONST_SET_POINT, R.string.io_string_const_set_point);
        mResourceMap.put(CONST_SET_POINT_2, R.string.io_string_const_set_point_2);

        mResourceMap.put(TEMP_SENSOR, R.string.io_string_temp_sensor);
        mResourceMap.put(CUSTOM, R.string.io_string_custom);

        mResourceMap.put(NOT_ENERGIZED, R.string.io_string_non_energized);
        mResourceMap.put(ENERGIZED, R.string.io_string_energized);
        mResourceMap.put(READY_RUN, R.string.io_string_ready_run);
        mResourceMap.put(ENABLED, R.string.io_string_enabled);
        mResourceMap.put(STARTED, R.string.io_string_started);
        mResourceMap.put(MAGNETIZED, R.string.io_string_magnetized);
        mResourceMap.put(RUNNING, R.string.io_string_running);
        mResourceMap.put(READY_REF, R.string.io_string_ready_ref);
        mResourceMap.put(AT_SET_POINT, R.string.io_string_at_set_point);
        mResourceMap.put(REVERSE, R.string.io_string_reverse);
        mResourceMap.put(ZERO_SPEED, R.string.io_string_zero_speed);
        mResourceMap.put(ABOVE_SPEED_LIMIT, R.string.io_string_above_speed_limit);
        mResourceMap.put(WARNING, R.string.io_string_warning);
        // This key uses the general fault resource instead of an io_string_ entry.
        mResourceMap.put(FAULT, R.string.fault);
        mResourceMap.put(FAULT_MINUS_ONE, R.string.io_string_fault_minus_one);
        mResourceMap.put(TIMED_FUNC_1, R.string.io_string_timed_func_1);
        // Timed functions 2 and 3 reuse the commissioning SSD resources, so "timed_func_2" and
        // "timed_function_2" show the same text.
        mResourceMap.put(TIMED_FUNC_2, R.string.commissioning_ssd_timed_function_2);
        mResourceMap.put(TIMED_FUNC_3, R.string.commissioning_ssd_timed_function_3);

        mResourceMap.put(ZERO, R.string.io_string_zero);

        mResourceMap.put(MOTOR_SPEED_USED, R.string.io_string_motor_speed_used);
        mResourceMap.put(OUTPUT_FREQ, R.string.io_string_output_freq);
        mResourceMap.put(MOTOR_CURRENT, R.string.io_string_motor_current);
        mResourceMap.put(MOTOR_CURRENT_PERCENT, R.string.io_string_motor_current_percent);
        mResourceMap.put(MOTOR_TORQUE, R.string.io_string_motor_torque);
        mResourceMap.put(DC_VOLTAGE, R.string.io_string_dc_voltage);
        mResourceMap.put(POWER_INU_OUT, R.string.io_string_power_inu_out);
        mResourceMap.put(PROCESS_PID_OUT, R.string.io_string_process_pid_out);

        mResourceMap.put(ABS_MOTOR_SPEED_PERCENT, R.string.io_string_abs_motor_speed_percent);
        mResourceMap.put(ABS_MOTOR_TORQUE, R.string.io_string_abs_motor_torque);
        mResourceMap.put(ABS_POWER_INU_OUT, R.string.io_string_abs_power_inu_out);
        mResourceMap.put(ABS_MOTOR_SHAFT_POWER, R.string.io_string_abs_motor_shaft_power);


        //reference mapping
        mResourceMap.put(REF_NOT_SELECTED, R.string.commissioning_ref_not_selected);
        // These direct analog input, PID and motor potentiometer entries have unique keys and keep
        // their commissioning_ref_ resources.
        mResourceMap.put(REF_AI1_DIRECTLY, R.string.commissioning_ref_ai1_direct);
        mResourceMap.put(REF_AI2_DIRECTLY, R.string.commissioning_ref_ai2_direct);
        mResourceMap.put(REF_PID, R.string.commissioning_ref_pid);
        mResourceMap.put(REF_MOTOR_POTENTIO, R.string.commissioning_ref_motor_potentio_meter);

        // REF_CONTROL_PANEL, REF_FB and REF_EFB are later overwritten by the SSD entries with the
        // same text, so lookups return the commissioning_ssd_ resources.
        mResourceMap.put(REF_CONTROL_PANEL, R.string.commissioning_ref_control_panel);
        mResourceMap.put(REF_FREQ_INPUT, R.string.commissioning_ref_freq_inpu);
        mResourceMap.put(REF_FB, R.string.commissioning_ref_field_bus);
        mResourceMap.put(REF_EFB, R.string.commissioning_ref_embedded_field_bus);

        // Replaces the entry put for REF_NOT_SELECTED, because both keys are "not_selected"; from
        // here on that key resolves to commissioning_ssd_not_selected.
        mResourceMap.put(SSD_NOT_SELECTED, R.string.commissioning_ssd_not_selected);
        mResourceMap.put(SSD_DI1_START_STOP, R.string.commissioning_ssd_di1_start_stop);
        mResourceMap.put(SSD_DI1_START_STOP_DI2_DIR, R.string.commissioning_ssd_di1_start_stop_di2_direction);
        mResourceMap.put(SSD_FB, R.string.commissioning_ssd_field_bus);
        mResourceMap.put(SSD_EFB, R.string.commissioning_ssd_embedded_field_bus);
        mResourceMap.put(SSD_CONTROL_PANEL, R.string.commissioning_ssd_control_panel);
        mResourceMap.put(SSD_DI1_FORWARD_DI2_REVERSE, R.string.commissioning_ssd_di1_forward_di2_reverse);
        mResourceMap.put(SSD_DI1_PSTART_DI2_STOP, R.string.commissioning_ssd_di1_pulse_start_di2_stop);
        mResourceMap.put(SSD_DI1_PSTART_DI2_STOP_DI3_DIR, R.string.commissioning_ssd_di1_pulse_start_di2_stop_di3_dir);
        mResourceMap.put(SSD_DI1_PFORWARD_DI2_PREVERSE_DI3_STOP, R.string.commissioning_ssd_di1_pulse_forward_di2_pulse_reverse_di3_stop);
        mResourceMap.put(SSD_DI6_START_STOP, R.string.commissioning_ssd_di6_start_stop);
        mResourceMap.put(SSD_DI6_START_STOP_DI5_DIR, R.string.commissioning_ssd_di6_start_stop_di5_direction);
        mResourceMap.put(SSD_TIME_FUNC_1, R.string.commissioning_ssd_timed_function_1);
        mResourceMap.put(SSD_TIME_FUNC_2, R.string.commissioning_ssd_timed_function_2);
        mResourceMap.put(SSD_TIME_FUNC_3, R.string.commissioning_ssd_timed_function_3);

        // Speed and frequency variants of each external reference share one resource, as do the
        // percent and scaled PID setpoint and feedback keys, so the displayed label does not tell
        // them apart.
        mResourceMap.put(REF_EXT_1_SPEED, R.string.io_string_ai_ref);
        mResourceMap.put(REF_EXT_1_FREQ, R.string.io_string_ai_ref);
        mResourceMap.put(REF_EXT_2_SPEED, R.string.io_string_ai_ref_2);
        mResourceMap.put(REF_EXT_2_FREQ, R.string.io_string_ai_ref_2);
        mResourceMap.put(PID_SETPOINT_PERCENTAGE, R.string.io_string_ai_pid_setpoint);
        mResourceMap.put(PID_SETPOINT_SCALED, R.string.io_string_ai_pid_setpoint);
        mResourceMap.put(PID_FEEDBACK_PERCENTAGE, R.string.io_string_ai_pid_feedback_percent);
        mResourceMap.put(PID_FEEDBACK_SCALED, R.string.io_string_ai_pid_feedback_percent);

        // Every temperature sensor type maps to the same generic temperature sensor text.
        mResourceMap.put(PT_100_1, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(PT_100_2, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(PT_100_3, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(PT_1000_1, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(NI_1000, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(KTY_84, R.string.io_string_ai_temp_sensor);
        mResourceMap.put(KTY_83, R.string.io_string_ai_temp_sensor);
    }

    /**
     * Resolves a single key. A key not in the table, including null, since the map holds no null
     * key, yields the "not used" text instead of an exception. For example, "start" returns the
     * text of io_string_start, and "unknown" returns io_string_not_used.
     */
    public String getLocalizedString(Context context, String key) {
        String value;
        // Checked first so that the unboxing on the next line never meets a null Integer.
        if(mResourceMap.containsKey(key)) {
            // Unboxing is safe from null here only because generateMap() never stores a null
            // value.
            int resId = mResourceMap.get(key);
            value = context.getString(resId);
        } else {
            // Fallback for keys the table does not know; the same text is used for empty
            // descriptions in getLocalizedStrings.
            value = context.getString(R.string.io_string_not_used);
        }
        return value;
    }

    /**
     * Turns a whole description into display text, one localized line per non-empty key. Trace:
     * "start||stop" splits into ["start", "stop"]. The first pass appends the empty separator and
     * the start text. The second pass appends "\n" and the stop text, giving "<start>\n<stop>".
     */
    public String getLocalizedStrings(Context context, String desc) {
        String value;
        // A null, empty or "<NO_TEXT>" description is shown as "not used" without splitting. The
        // null test must come first so that equals() is never called on null.
        if(desc == null || TextUtils.isEmpty(desc) || desc.equals("<NO_TEXT>")) {
            value = context.getString(R.string.io_string_not_used);
        } else {
            // Always at least one element: either the whole description or the split pieces.
            List<String> stringList = getFunctions(desc);
            StringBuilder stringBuilder = new StringBuilder();
            // Starts empty so that the first appended piece has no leading newline.
            String seperatot = "";
            for (String functionString : stringList) {
                // Empty pieces come from adjacent delimiters, as in "a||||b" giving ["a", "",
                // "b"]. They are skipped, so that case still produces "<a>\n<b>" with no blank
                // line. An unknown non-empty piece is not skipped; it shows as the "not used"
                // text.
                if (!TextUtils.isEmpty(functionString)) {
                    stringBuilder.append(seperatot);
                    stringBuilder.append(getLocalizedString(context, functionString));
                }
                // Set after every element, skipped or not, so any later piece is preceded by a
                // newline. For "||start" the split gives ["", "start"], and the result is "\n"
                // followed by the start text.
                seperatot = "\n";
            }
            value = stringBuilder.toString();
        }
        return value;
    }

    /**
     * Splits a non-null description on the literal "||". String.split drops trailing empty
     * strings, so "start||" yields just ["start"]. Only the split branch returns a fixed-size list
     * from Arrays.asList; callers here only iterate it.
     */
    private List<String> getFunctions(String desc) {
        List<String> functionList;
        // Without the delimiter the whole text is one key, so "start" gives ["start"].
        if(!desc.contains(DELIMITER)) {
            functionList = new ArrayList<>();
            functionList.add(desc);
        } else {
            // Pattern.quote is required because "|" is regex alternation; an unquoted "||" would
            // match the empty string and split between every character.
            String[] strings = desc.split(Pattern.quote(DELIMITER));
            functionList = Arrays.asList(strings);
        }
        return functionList;
    }

    /**
     * Lazily creates the shared instance with double-checked locking. The first check skips the
     * lock once the instance exists, and the second stops two threads that both passed the first
     * check from building two instances.
     */
    public static StringResourceMapper getInstance() {
        if (sInstance == null) {
            synchronized (StringResourceMapper.class) {
                // Re-checked inside the lock because another thread may have created the instance
                // while this one was waiting for the monitor.
                if (sInstance == null) {
                    sInstance = new StringResourceMapper();
                }
            }
        }
        // After the first call this returns the same instance every time, so the resource table is
        // built at most once per class loader.
        return sInstance;
    }

}
