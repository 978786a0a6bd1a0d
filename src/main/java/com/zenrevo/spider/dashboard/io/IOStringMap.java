/*
 * Turns the string identifiers of drive inputs and outputs into localized labels for display. A
 * single shared instance builds a HashMap from each identifier to an Android string resource id
 * when getInstance is first called, and getLocalizedIOString only reads that map afterwards. A
 * lookup that finds the identifier resolves the resource through the caller's Context. A miss
 * returns the identifier unchanged, and a null, empty or placeholder identifier falls back to the
 * not-used label. No method writes the map after construction, so every caller works against the
 * same fixed table.
 */
package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.text.TextUtils;

import com.zenrevo.spider.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Callers reach the class only through getInstance, because the constructor is private, and its
 * one operation is the lookup in getLocalizedIOString. To translate a new identifier, add a put in
 * generateMap. Declaring a constant alone changes nothing, since the lookup consults only the map.
 */
public class IOStringMap {
    /**
     * Each constant's quoted text is the exact map key, and matching uses String.equals. Case,
     * underscores and digits must therefore equal what arrives as ioName: "abs_motor_torque" finds
     * its label, but "ABS_MOTOR_TORQUE" misses and is shown verbatim.
     */
    private static final String ABS_MOTOR_SHAFT_POWER = "abs_motor_shaft_power";
    private static final String ABS_MOTOR_SPEED_PERCENT = "abs_motor_speed_percent";
    private static final String ABS_MOTOR_TORQUE = "abs_motor_torque";
    private static final String ABS_POWER_INU_OUT = "abs_power_inu_out";
    private static final String AT_SET_POINT = "at_set_point";
    private static final String BRAKE_ACKNOWLEDGE_STATUS = "brake_acknowledge_status";
    private static final String BRAKE_CLOSE_REQUEST = "brake_close_request";
    private static final String BRAKE_CONTROL = "brake_control";
    private static final String BRAKE_OPEN_TORQUE = "brake_open_torque";
    private static final String CONST_FREQ_1_3 = "const_freq_1_3";
    private static final String CONST_FREQ_SEL_1 = "const_freq_sel_1";
    private static final String CONST_FREQ_SEL_2 = "const_freq_sel_2";
    private static final String CONST_SPEED_1_3 = "const_speed_1_3";
    private static final String CONST_SPEED_SEL_1 = "const_speed_sel_1";
    private static final String CONST_SPEED_SEL_2 = "const_speed_sel_2";
    private static final String CONST_SPEED_SEL_3 = "const_speed_sel_3";
    private static final String CUSTOM = "custom";
    private static final String DC_VOLTAGE = "dc_voltage";
    private static final String DIR_SEL = "dir_sel";
    private static final String DIR_SEL_2 = "dir_sel_2";
    private static final String DISABLE_POSITION_COUNTER_INIT = "disable_position_counter_init";
    private static final String DOL_STARTER_FEEDBACK = "dol_starter_feedback";
    private static final String EMERGENCY_STOP = "emergency_stop";
    private static final String ENABLED = "enabled";
    private static final String ENERGIZED = "energized";
    private static final String EXT_EVENT_1 = "ext_event_1";
    private static final String EXT_EVENT_2 = "ext_event_2";
    private static final String EXT_EVENT_3 = "ext_event_3";
    /**
     * The Java name ends in PERCENTAGE while the key text ends in percent. Only the quoted text
     * takes part in lookups, so renaming the constant has no effect on matching, but editing the
     * text changes which incoming identifier matches.
     */
    private static final String EXT_PID_FEEDBACK_PERCENTAGE = "ext_pid_feedback_percent";
    private static final String EXT_PID_FEEDBACK_SCALED = "ext_pid_feedback_scaled";
    private static final String EXT_PID_SETPOINT_PERCENTAGE = "ext_pid_setpoint_percent";
    private static final String EXT_PID_SETPOINT_SCALED = "ext_pid_setpoint_scaled";
    private static final String FAULT = "fault";
    private static final String FAULT_MINUS_ONE = "fault_minus_one";
    private static final String FAULT_RESET = "fault_reset";
    private static final String FOLLOWER_SPEED_CORRECTION = "follower_speed_correction";
    private static final String FORCE_RAMP_STOP = "force_ramp_stop";
    private static final String FORCE_TORQUE_REF_TO_ZERO = "force_torque_ref_to_zero";
    private static final String FREQ_RAMP_HOLD = "freq_ramp_hold";
    private static final String FREQ_RAMP_IN_ZERO = "freq_ramp_in_zero";
    private static final String FREQ_RAMP_OUT_BALANCING = "freq_ramp_out_balancing";
    /**
     * The constant name and the key text differ here. The key is "const_set_point", so that is the
     * identifier a caller must pass to get this label.
     */
    private static final String INTERNAL_SETPOINT_1 = "const_set_point";
    private static final String INTERNAL_SETPOINT_2 = "const_set_point_2";
    private static final String JOG_1_START = "jog_1_start";
    private static final String JOG_2_START = "jog_1_stop";
    private static final String KEEP_BRAKE_CLOSED = "keep_brake_closed";
    private static final String MAGNETIZED = "magnetized";
    private static final String MAXIMUM_TORQUE_SEL = "maximum_torque_sel";
    private static final String MINIMUM_TORQUE_SEL = "minimum_torque_sel";
    private static final String MOTOR_CURRENT = "motor_current";
    private static final String MOTOR_CURRENT_PERCENT = "motor_current_percent";
    private static final String MOTOR_POTENTIO_DOWN = "motor_potentio_down";
    private static final String MOTOR_POTENTIO_UP = "motor_potentio_up";
    private static final String MOTOR_SPEED_USED = "motor_speed_used";
    private static final String MOTOR_TORQUE = "motor_torque";
    private static final String NOT_ENERGIZED = "not_energized";
    private static final String NOT_USED = "not_used";
    private static final String OSCILLATION_DAMPING = "oscillation_damping";
    private static final String OSCILLATION_DAMPING_OUT = "oscillation_damping_out";
    private static final String OUTPUT_FREQ = "output_freq";
    private static final String PID_FEEDBACK_2_PERCENTAGE = "pid_feedback_2_percent";
    private static final String PID_FEEDBACK_2_SCALED = "pid_feedback_2_scaled";
    private static final String PID_FEEDBACK_PERCENTAGE = "pid_feedback_percent";
    private static final String PID_FEEDBACK_SCALED = "pid_feedback_scaled";
    private static final String PID_SET1_SET2_SELECTION = "pid_set1_set2_selection";
    private static final String PID_SETPOINT_2_PERCENTAGE = "pid_setpoint_2_percent";
    private static final String PID_SETPOINT_2_SCALED = "pid_setpoint_2_scaled";
    private static final String PID_SETPOINT_PERCENTAGE = "pid_setpoint_percent";
    private static final String PID_SETPOINT_SCALED = "pid_setpoint_scaled";
    private static final String PID_SET_2_FEEDBACK_2_PERCENTAGE = "pid_set_2_feedback_2_percent";
    private static final String PID_SET_2_FEEDBACK_2_SCALED = "pid_set_2_feedback_2_scaled";
    private static final String PID_SET_2_FEEDBACK_PERCENTAGE = "pid_set_2_feedback_percent";
    private static final String PID_SET_2_FEEDBACK_SCALED = "pid_set_2_feedback_scaled";
    private static final String PID_SET_2_SETPOINT_2_PERCENTAGE = "pid_set_2_setpoint_2_percent";
    private static final String PID_SET_2_SETPOINT_2_SCALED = "pid_set_2_setpoint_2_scaled";
    private static final String PID_SET_2_SETPOINT_PERCENTAGE = "pid_set_2_setpoint_percent";
    private static final String PID_SET_2_SETPOINT_SCALED = "pid_set_2_setpoint_scaled";
    private static final String PID_TRACKING_REF = "pid_tracking_ref";
    private static final String POSITION_COUNTER_INIT = "position_counter_init";
    private static final String POSITIVE_SPEED_ENABLE = "positive_speed_enable";
    private static final String POWER_INU_OUT = "power_inu_out";
    private static final String PROCESS_PID_OUT = "process_pid_out";
    private static final String PULSE_FORWARD_2 = "pulse_forward_2";
    private static final String PULSE_REVERSE_2 = "pulse_reverse_2";
    private static final String PULSE_START = "pulse_start";
    private static final String PULSE_START_2 = "pulse_start_2";
    private static final String RAMP_OUT_BALANCING = "ramp_out_balancing";
    private static final String READY_REF = "ready_ref";
    private static final String READY_RUN = "ready_run";
    private static final String REF_EXT_1_FREQ = "ref_ext_1_freq";
    private static final String REF_EXT_1_FREQ_2 = "ref_ext_1_freq_2";
    private static final String REF_EXT_1_SPEED = "ref_ext_1_speed";
    private static final String REF_EXT_1_SPEED_2 = "ref_ext_1_speed_2";
    private static final String REF_EXT_1_TORQUE = "ref_ext_1_torque";
    private static final String REF_EXT_2_FREQ = "ref_ext_2_freq";
    private static final String REF_EXT_2_SPEED = "ref_ext_2_speed";
    private static final String REF_EXT_2_TORQUE = "ref_ext_2_torque";
    /**
     * The key text drops the ref prefix that the constant name carries. Callers must send
     * "max_torque_2", not a name derived from the constant.
     */
    private static final String REF_MAX_TORQUE_2 = "max_torque_2";
    private static final String REF_MIN_TORQUE_2 = "min_torque_2";
    private static final String RESET_POSITION_COUNTER_INIT = "reset_position_counter_init";
    private static final String REVERSE = "reverse";
    private static final String ROTATE_ENABLE = "rotate_enable";
    private static final String RUNNING = "running";
    private static final String RUN_ENABLE = "run_enable";
    private static final String SET1_PID_ACTIVATION = "set1_pid_activation";
    private static final String SET_OUTPUT_FREEZE = "set_output_freeze";
    private static final String SET_SLEEP_ENABLE = "set_sleep_enable";
    private static final String SET_TRACKING_MODE = "set_tracking_mode";
    private static final String SPEED_CTRL_BALANCING = "speed_ctrl_balancing";
    private static final String SPEED_RAMP_IN_ZERO = "speed_ramp_in_zero";
    private static final String SPEED_REF_SELECTION = "speed_ref_selection";
    private static final String START = "start";
    private static final String STARTED = "started";
    private static final String START_ENABLE = "start_enable";
    private static final String START_FORWARD = "start_forward";
    private static final String START_REVERSE = "start_reverse";
    private static final String STOP = "stop";
    private static final String SWITCH_FREQ_RAMP_SET_2 = "switch_freq_ramp_set_2";
    private static final String SWITCH_SPEED_RAMP_SET_2 = "switch_speed_ramp_set_2";
    private static final String TEMPERATURE_SOURCE = "temperature_source";
    private static final String TEMP_SENSOR = "temperature_sensor";
    private static final String TIMED_FUNC_1 = "timed_func_1";
    private static final String TIMED_FUNC_2 = "timed_func_2";
    private static final String TIMED_FUNC_3 = "timed_func_3";
    private static final String TRIM_REF_POINTER = "trim_ref_pointer";
    private static final String WARNING = "warning";
    private static final String ZERO = "zero";
    private static final String ZERO_SPEED = "zero_speed";

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class only on the first
     * access to sInstance from getInstance, and class initialization runs once even when several
     * threads call getInstance together. The map is therefore built a single time.
     */
    private static class SInstanceHolder {
        /**
         * Created while the holder class initializes. Because the field is static and final, every
         * later read sees the same fully built instance.
         */
        private static final IOStringMap sInstance = new IOStringMap();
    }

    /**
     * Returns the one shared instance. The first call pays for building the whole table, and later
     * calls return the same object without rebuilding it.
     */
    public static IOStringMap getInstance() {
        return SInstanceHolder.sInstance;
    }

    /**
     * Maps identifier to R.string resource id. Only generateMap fills it, during construction, and
     * only getLocalizedIOString reads it afterwards, so its contents stay fixed for the life of
     * the process. Values are boxed Integers and are unboxed when passed to Context.getString.
     */
    private Map<String, Integer> mStringMap;

    /**
     * The constructor is private so the holder is the only creator. Building the table here means
     * no instance is ever visible with an empty or partly filled map.
     */
    private IOStringMap() {
        // Runs once per instance, and the holder creates only one instance, so the table is built
        // once per process.
        generateMap();
    }

    /**
     * Registers every identifier the lookup can translate. Some entries use the constants above
     * and some use inline literals such as "start_stop". Both behave the same, because only the
     * string value becomes the key. HashMap.put on a key already present replaces the old value,
     * so when two puts share a key the later one wins.
     */
    private void generateMap() {
        // generateMap is called only from the constructor, so this assignment gives the new
        // instance its table before any lookup can happen.
        mStringMap = new HashMap<>();

        //@formatter:off
        mStringMap.put(START,                                   R.string.io_view_string_start);
        // Inline literal keys have no matching constant. To rename one, edit only this line, and
        // make sure incoming identifiers change to match.
        mStringMap.put("start_stop",                            R.string.io_view_string_start_stop);
        mStringMap.put(STOP,                                    R.string.io_view_string_stop);
        mStringMap.put(DIR_SEL,                                 R.string.io_view_string_dir_sel);
        mStringMap.put(START_FORWARD,                           R.string.io_view_string_start_forward);
        mStringMap.put(START_REVERSE,                           R.string.io_view_string_start_reverse);

        // Pulse commands each get their own key. "pulse_forward" and "pulse_reverse" are literals
        // while the _2 forms use constants, and both kinds match purely by string value.
        mStringMap.put(PULSE_START,                             R.string.io_view_string_pulse_start);
        mStringMap.put("pulse_forward",                         R.string.io_view_string_pulse_forward);
        mStringMap.put("pulse_reverse",                         R.string.io_view_string_pulse_reverse);
        mStringMap.put(PULSE_START_2,                           R.string.io_view_string_pulse_start2);
        mStringMap.put(PULSE_FORWARD_2,                         R.string.io_view_string_pulse_forward2);
        mStringMap.put(PULSE_REVERSE_2,                         R.string.io_view_string_pulse_reverse2);

        mStringMap.put("start_stop_2",                          R.string.io_view_string_start_stop2);
        mStringMap.put("stop_2",                                R.string.io_view_string_stop2);
        mStringMap.put("start_forward_2",                       R.string.io_view_string_start_forward2);
        mStringMap.put("start_reverse_2",                       R.string.io_view_string_start_reverse2);

        mStringMap.put("switch_control_2",                      R.string.io_view_string_switch_control2);
        mStringMap.put(DIR_SEL_2,                               R.string.io_view_string_dir_sel2);

        mStringMap.put(MOTOR_POTENTIO_UP,                       R.string.io_view_string_motor_potentio_up);
        mStringMap.put(MOTOR_POTENTIO_DOWN,                     R.string.io_view_string_motor_potentio_down);

        mStringMap.put(JOG_1_START,                             R.string.io_view_string_jog1_start);
        mStringMap.put(JOG_2_START,                             R.string.io_view_string_jog2_start);

        mStringMap.put(RUN_ENABLE,                              R.string.io_view_string_run_enable);
        mStringMap.put(START_ENABLE,                            R.string.io_view_string_start_enable);
        mStringMap.put(ROTATE_ENABLE,                           R.string.io_view_string_rotate_enable);
        mStringMap.put(EMERGENCY_STOP,                          R.string.io_view_string_emergency_stop);

        mStringMap.put(EXT_EVENT_1,                             R.string.io_view_string_ext_event1);
        mStringMap.put(EXT_EVENT_2,                             R.string.io_view_string_ext_event2);
        mStringMap.put(EXT_EVENT_3,                             R.string.io_view_string_ext_event3);

        mStringMap.put(FAULT_RESET,                             R.string.io_view_string_fault_reset);

        mStringMap.put("switch_user_2",                         R.string.io_view_string_switch_user2);

        mStringMap.put(CONST_SPEED_SEL_1,                       R.string.io_view_string_const_speed_sel1);
        mStringMap.put(CONST_SPEED_SEL_2,                       R.string.io_view_string_const_speed_sel2);
        mStringMap.put(CONST_SPEED_1_3,                         R.string.io_view_string_const_speed_1to3);

        mStringMap.put(CONST_FREQ_SEL_1,                        R.string.io_view_string_const_freq_sel1);
        mStringMap.put(CONST_FREQ_SEL_2,                        R.string.io_view_string_const_freq_sel2);
        mStringMap.put(CONST_FREQ_1_3,                          R.string.io_view_string_const_freq_1to3);

        mStringMap.put(SWITCH_SPEED_RAMP_SET_2,                 R.string.io_view_string_switch_speed_ramp_set2);
        mStringMap.put(SWITCH_FREQ_RAMP_SET_2,                  R.string.io_view_string_switch_freq_ramp_set2);

        mStringMap.put(INTERNAL_SETPOINT_1,                     R.string.io_view_string_const_set_point);
        mStringMap.put(INTERNAL_SETPOINT_2,                     R.string.io_view_string_const_set_point2);

        // From here the keys name states rather than commands. Key and resource names need not
        // match, as NOT_ENERGIZED paired with the non_energized resource shows. Check each pair
        // here rather than deriving one name from the other.
        mStringMap.put(TEMP_SENSOR,                             R.string.io_view_string_temp_sensor);
        mStringMap.put(NOT_ENERGIZED,                           R.string.io_view_string_non_energized);
        mStringMap.put(ENERGIZED,                               R.string.io_view_string_energized);
        mStringMap.put(READY_RUN,                               R.string.io_view_string_ready_run);
        mStringMap.put(ENABLED,                                 R.string.io_view_string_enabled);
        mStringMap.put(STARTED,                                 R.string.io_view_string_started);
        mStringMap.put(MAGNETIZED,                              R.string.io_view_string_magnetized);
        mStringMap.put(RUNNING,                                 R.string.io_view_string_running);
        mStringMap.put(READY_REF,                               R.string.io_view_string_ready_ref);
        mStringMap.put(AT_SET_POINT,                            R.string.io_view_string_at_set_point);
        mStringMap.put(REVERSE,                                 R.string.io_view_string_reverse);
        mStringMap.put(ZERO_SPEED,                              R.string.io_view_string_zero_speed);
        mStringMap.put("above_speed_limit",                     R.string.io_view_string_above_speed_limit);
        mStringMap.put(WARNING,                                 R.string.io_view_string_warning);
        mStringMap.put(FAULT,                                   R.string.io_view_string_fault);
        mStringMap.put(FAULT_MINUS_ONE,                         R.string.io_view_string_fault_minus_one);

        mStringMap.put(TIMED_FUNC_1,                            R.string.io_view_string_timed_func1);
        mStringMap.put(TIMED_FUNC_2,                            R.string.io_view_string_timed_func2);
        mStringMap.put(TIMED_FUNC_3,                            R.string.io_view_string_timed_func3);

        mStringMap.put(ZERO,                                    R.string.io_view_string_zero);

        // Measured quantities such as speed, current and voltage. The map holds only their labels;
        // no unit or scale is stored with them.
        mStringMap.put(MOTOR_SPEED_USED,                        R.string.io_view_string_motor_speed_used);
        mStringMap.put(OUTPUT_FREQ,                             R.string.io_view_string_output_freq);
        mStringMap.put(MOTOR_CURRENT,                           R.string.io_view_string_motor_current);
        mStringMap.put(MOTOR_CURRENT_PERCENT,                   R.string.io_view_string_motor_current_percent);
        mStringMap.put(MOTOR_TORQUE,                            R.string.io_view_string_motor_torque);
        mStringMap.put(DC_VOLTAGE,                              R.string.io_view_string_dc_voltage);
        mStringMap.put(POWER_INU_OUT,                           R.string.io_view_string_power_inu_out);
        mStringMap.put(PROCESS_PID_OUT,                         R.string.io_view_string_process_pid_out);
        mStringMap.put(ABS_MOTOR_SPEED_PERCENT,                 R.string.io_view_string_abs_motor_speed_percent);
        mStringMap.put(ABS_MOTOR_TORQUE,                        R.string.io_view_string_abs_motor_torque);
        mStringMap.put(ABS_POWER_INU_OUT,                       R.string.io_view_string_abs_power_inu_out);
        mStringMap.put(ABS_MOTOR_SHAFT_POWER,                   R.string.io_view_string_abs_motor_shaft_power);
        // Several identifiers point at one resource. The percent and scaled PID setpoint keys
        // share a label, and the four PID feedback keys that follow all share another, so each of
        // those identifiers displays identical text.
        mStringMap.put(PID_SETPOINT_PERCENTAGE,                 R.string.io_view_string_ai_pid_setpoint);
        mStringMap.put(PID_SETPOINT_SCALED,                     R.string.io_view_string_ai_pid_setpoint);
        mStringMap.put(PID_SETPOINT_2_PERCENTAGE,               R.string.io_view_string_pid_setpoint2_percent);
        mStringMap.put(PID_SETPOINT_2_SCALED,                   R.string.io_view_string_pid_setpoint2_scaled);
        mStringMap.put(PID_FEEDBACK_PERCENTAGE,                 R.string.io_view_string_ai_pid_feedback_percent);
        mStringMap.put(PID_FEEDBACK_SCALED,                     R.string.io_view_string_ai_pid_feedback_percent);
        mStringMap.put(PID_FEEDBACK_2_PERCENTAGE,               R.string.io_view_string_ai_pid_feedback_percent);
        mStringMap.put(PID_FEEDBACK_2_SCALED,                   R.string.io_view_string_ai_pid_feedback_percent);
        mStringMap.put(PID_SET_2_SETPOINT_PERCENTAGE,           R.string.io_view_string_pid_set2_setpoint_percent);
        mStringMap.put(PID_SET_2_SETPOINT_SCALED,               R.string.io_view_string_pid_set2_setpoint_scaled);
        mStringMap.put(PID_SET_2_SETPOINT_2_PERCENTAGE,         R.string.io_view_string_pid_set2_setpoint2_percent);
        mStringMap.put(PID_SET_2_SETPOINT_2_SCALED,             R.string.io_view_string_pid_set2_setpoint2_scaled);
        mStringMap.put(PID_SET_2_FEEDBACK_PERCENTAGE,           R.string.io_view_string_pid_set2_feedback_percent);
        mStringMap.put(PID_SET_2_FEEDBACK_SCALED,               R.string.io_view_string_pid_set2_feedback_scaled);
        // These two reuse the resources of the set-2 feedback entries just above. The feedback-2
        // variants therefore display the same labels as the plain set-2 feedback ones.
        mStringMap.put(PID_SET_2_FEEDBACK_2_PERCENTAGE,         R.string.io_view_string_pid_set2_feedback_percent);
        mStringMap.put(PID_SET_2_FEEDBACK_2_SCALED,             R.string.io_view_string_pid_set2_feedback_scaled);
        mStringMap.put(EXT_PID_SETPOINT_PERCENTAGE,             R.string.io_view_string_ext_pid_setpoint_percent);
        mStringMap.put(EXT_PID_SETPOINT_SCALED,                 R.string.io_view_string_ext_pid_setpoint_scaled);
        mStringMap.put(EXT_PID_FEEDBACK_PERCENTAGE,             R.string.io_view_string_ext_pid_feedback_percent);
        mStringMap.put(EXT_PID_FEEDBACK_SCALED,                 R.string.io_view_string_ext_pid_feedback_scaled);

        // Entries for the first and second external references. Each variant, speed, freq, torque
        // and the _2 forms, has its own key and its own resource.
        mStringMap.put(REF_EXT_1_SPEED,                         R.string.io_view_string_ref_ext1_speed);
        mStringMap.put(REF_EXT_1_SPEED_2,                       R.string.io_view_string_ref_ext1_speed2);

        mStringMap.put(REF_EXT_1_FREQ,                          R.string.io_view_string_ref_ext1_freq);
        mStringMap.put(REF_EXT_1_FREQ_2,                        R.string.io_view_string_ref_ext1_freq2);

        mStringMap.put(REF_EXT_2_SPEED,                         R.string.io_view_string_ref_ext2_speed);
        mStringMap.put(REF_EXT_2_FREQ,                          R.string.io_view_string_ref_ext2_freq);

        mStringMap.put(REF_EXT_1_TORQUE,                        R.string.io_view_string_ref_ext1_torque);

        mStringMap.put(REF_EXT_2_TORQUE,                        R.string.io_view_string_ref_ext2_torque);

        mStringMap.put(REF_MIN_TORQUE_2,                        R.string.io_view_string_min_torque2);
        mStringMap.put(REF_MAX_TORQUE_2,                        R.string.io_view_string_max_torque2);

        mStringMap.put(PID_TRACKING_REF,                        R.string.io_view_string_pid_tracking_ref);
        mStringMap.put(TEMPERATURE_SOURCE,                      R.string.io_view_string_temperature_source);
        mStringMap.put(TRIM_REF_POINTER,                        R.string.io_view_string_trim_ref_pointer);

        mStringMap.put(BRAKE_OPEN_TORQUE,                       R.string.io_view_string_brake_open_torque);

        mStringMap.put(FORCE_RAMP_STOP,                         R.string.io_view_string_force_ramp_stop);
        mStringMap.put(SPEED_REF_SELECTION,                     R.string.io_view_string_speed_ref_selection);
        // CONST_SPEED_SEL_3 uses the sel_1to3 resource, which is a different resource from
        // const_speed_1to3 registered for CONST_SPEED_1_3 earlier. The two keys therefore render
        // with separate labels.
        mStringMap.put(CONST_SPEED_SEL_3,                       R.string.io_view_string_const_speed_sel_1to3);
        mStringMap.put(POSITIVE_SPEED_ENABLE,                   R.string.io_view_string_positive_speed_enable);
        mStringMap.put(SPEED_RAMP_IN_ZERO,                      R.string.io_view_string_speed_ramp_in_zero);
        mStringMap.put(RAMP_OUT_BALANCING,                      R.string.io_view_string_ramp_out_balancing);
        mStringMap.put(FOLLOWER_SPEED_CORRECTION,               R.string.io_view_string_follower_speed_correction);
        mStringMap.put(SPEED_CTRL_BALANCING,                    R.string.io_view_string_speed_ctrl_balancing);
        mStringMap.put(FORCE_TORQUE_REF_TO_ZERO,                R.string.io_view_string_force_torque_ref_to_zero);
        mStringMap.put(OSCILLATION_DAMPING,                     R.string.io_view_string_oscillation_damping);
        mStringMap.put(OSCILLATION_DAMPING_OUT,                 R.string.io_view_string_oscillation_damping_out);
        mStringMap.put(FREQ_RAMP_IN_ZERO,                       R.string.io_view_string_freq_ramp_in_zero);
        mStringMap.put(FREQ_RAMP_HOLD,                          R.string.io_view_string_freq_ramp_hold);
        mStringMap.put(FREQ_RAMP_OUT_BALANCING,                 R.string.io_view_string_freq_ramp_out_balancing);
        mStringMap.put(MINIMUM_TORQUE_SEL,                      R.string.io_view_string_minimum_torque_sel);
        mStringMap.put(MAXIMUM_TORQUE_SEL,                      R.string.io_view_string_maximum_torque_sel);
        mStringMap.put(SET_OUTPUT_FREEZE,                       R.string.io_view_string_set_output_freeze);
        mStringMap.put(SET_SLEEP_ENABLE,                        R.string.io_view_string_set_sleep_enable);
        mStringMap.put(SET_TRACKING_MODE,                       R.string.io_view_string_set_tracking_mode);
        mStringMap.put(PID_SET1_SET2_SELECTION,                 R.string.io_view_string_pid_set1_set2_selection);
        mStringMap.put(SET1_PID_ACTIVATION,                     R.string.io_view_string_set1_pid_activation);
        mStringMap.put(BRAKE_CONTROL,                           R.string.io_view_string_brake_control);
        mStringMap.put(BRAKE_ACKNOWLEDGE_STATUS,                R.string.io_view_string_brake_acknowledge_status);
        mStringMap.put(KEEP_BRAKE_CLOSED,                       R.string.io_view_string_keep_brake_closed);
        mStringMap.put(BRAKE_CLOSE_REQUEST,                     R.string.io_view_string_brake_close_request);
        mStringMap.put(DOL_STARTER_FEEDBACK,                    R.string.io_view_string_dol_starter_feedback);

        // Both keys were already put earlier with these same resource ids. These puts replace each
        // value with an equal one and leave the map as it was.
        mStringMap.put(INTERNAL_SETPOINT_1,                     R.string.io_view_string_const_set_point);
        mStringMap.put(INTERNAL_SETPOINT_2,                     R.string.io_view_string_const_set_point2);
        // Literal keys without constants, matched by exact text like every other entry.
        mStringMap.put("setpoint_selection",                    R.string.io_view_string_setpoint_selection);
        mStringMap.put("setpoint_freeze",                       R.string.io_view_string_setpoint_freeze);
        mStringMap.put("tariff_selection",                      R.string.io_view_string_tariff_selection);

        mStringMap.put(POSITION_COUNTER_INIT,                   R.string.io_view_string_position_counter_init);
        mStringMap.put(DISABLE_POSITION_COUNTER_INIT,           R.string.io_view_string_disable_position_counter_init);
        mStringMap.put(RESET_POSITION_COUNTER_INIT,             R.string.io_view_string_reset_position_counter_init);
        mStringMap.put("dc_switch_monitoring",                  R.string.io_view_string_dc_switch_monitoring);

        // CUSTOM and NOT_USED are ordinary entries. An identifier equal to "not_used" resolves to
        // the same resource that the fallback at the end of getLocalizedIOString returns for empty
        // input.
        mStringMap.put(CUSTOM,                                  R.string.io_view_string_custom);
        mStringMap.put(NOT_USED,                                R.string.io_view_string_not_used);
        //@formatter:on
    }

    /**
     * Resolves ioName to display text in three ways. A known identifier becomes the localized
     * string for the Context passed in. Any other non-empty identifier is returned as is. Null,
     * the empty string and the literal "<NO_TEXT>" become the not-used label. A Context is needed
     * on every call because the map stores only resource ids, so the result follows that Context's
     * locale.
     */
    public String getLocalizedIOString(Context context, String ioName) {
        // HashMap accepts null in containsKey, and no null key is ever put. A null ioName
        // therefore yields false here and moves on to the emptiness check instead of failing.
        // Example: "dc_voltage" is found and returns the text of the dc_voltage resource.
        if (mStringMap.containsKey(ioName)) {
            // get cannot return null at this point, because the key was just found and every value
            // put in generateMap is a resource id. The Integer is unboxed to the int that
            // getString takes.
            return context.getString(mStringMap.get(ioName));
        }

        // Unknown names are shown as they are; empty or placeholder names count as not used
        if (!TextUtils.isEmpty(ioName) && !"<NO_TEXT>".equals(ioName)) {
            // Example: "my_input" is not a key, is non-empty and is not the placeholder, so
            // "my_input" itself is displayed. Matching is case-sensitive, so "START" also arrives
            // here instead of being translated.
            return ioName;
        }

        // Reached for null, "" and "<NO_TEXT>". TextUtils.isEmpty returns true for both null and
        // zero length, and for null the && stops before the equals call, so a null ioName never
        // reaches a method call.
        return context.getString(R.string.io_view_string_not_used);
    }
}
