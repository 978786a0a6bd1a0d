/*
 * Translates the text codes used for drive parameters into localized display strings. A single
 * lazily created instance fills a code-to-string-resource map once in its constructor, and getText
 * only reads that map afterwards. Callers get the instance through getInstance and pass a Context
 * whose resources resolve the id. Codes missing from the map either fall back to the not-used text
 * (null, empty or the no-text marker) or are returned unchanged.
 */
package app.parameters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.bluetooth.StringIds;

/**
 * Holds no per-call state: every lookup goes through the one map built when the instance is
 * constructed.
 */
public class ParameterNames {

    /**
     * Created on the first getInstance call and never reset or replaced by this class.
     */
    private static ParameterNames instance;

    /**
     * Raw map from text code (String) to string resource id (boxed int). getText casts the values
     * back to int, so every value put here must be an int resource id.
     */
    private Map resourceIds;

    /**
     * Private so that instances come only from getInstance. The map is complete as soon as the
     * constructor returns.
     */
    private ParameterNames() {
        // populate must run before any getText call, and running it here means every instance
        // handed out already has its full map.
        populate();
    }

    /**
     * Mapping between the text codes and the string resource ids.
     */
    private void populate() {
        // 142 is the number of distinct keys below: there are 144 puts, and const_set_point and
        // const_set_point_2 are each put twice. HashMap rounds this capacity up to a 256-slot
        // table, whose resize threshold at the default 0.75 load factor is 192, so filling the map
        // never triggers a rehash.
        resourceIds = new HashMap(142);
        // Keys must match the codes callers pass to getText exactly, because the String lookup is
        // case-sensitive.
        resourceIds.put("start", StringIds.start);
        resourceIds.put("start_stop", StringIds.start_stop);
        resourceIds.put("stop", StringIds.stop);
        resourceIds.put("dir_sel", StringIds.dir_sel);
        resourceIds.put("start_forward", StringIds.start_forward);
        resourceIds.put("start_reverse", StringIds.start_reverse);
        resourceIds.put("pulse_start", StringIds.pulse_start);
        resourceIds.put("pulse_forward", StringIds.pulse_forward);
        resourceIds.put("pulse_reverse", StringIds.pulse_reverse);
        resourceIds.put("pulse_start_2", StringIds.pulse_start_2);
        resourceIds.put("pulse_forward_2", StringIds.pulse_forward_2);
        resourceIds.put("pulse_reverse_2", StringIds.pulse_reverse_2);
        resourceIds.put("start_stop_2", StringIds.start_stop_2);
        resourceIds.put("stop_2", StringIds.stop_2);
        resourceIds.put("start_forward_2", StringIds.start_forward_2);
        resourceIds.put("start_reverse_2", StringIds.start_reverse_2);
        resourceIds.put("switch_control_2", StringIds.switch_control_2);
        resourceIds.put("dir_sel_2", StringIds.dir_sel_2);
        resourceIds.put("motor_potentio_up", StringIds.motor_potentio_up);
        resourceIds.put("motor_potentio_down", StringIds.motor_potentio_down);
        resourceIds.put("jog_1_start", StringIds.jog_1_start);
        resourceIds.put("jog_1_stop", StringIds.jog_1_stop);
        resourceIds.put("run_enable", StringIds.run_enable);
        resourceIds.put("start_enable", StringIds.start_enable);
        resourceIds.put("rotate_enable", StringIds.rotate_enable);
        resourceIds.put("emergency_stop", StringIds.emergency_stop);
        resourceIds.put("ext_event_1", StringIds.ext_event_1);
        resourceIds.put("ext_event_2", StringIds.ext_event_2);
        resourceIds.put("ext_event_3", StringIds.ext_event_3);
        resourceIds.put("fault_reset", StringIds.fault_reset);
        resourceIds.put("switch_user_2", StringIds.switch_user_2);
        resourceIds.put("const_speed_sel_1", StringIds.const_speed_sel_1);
        resourceIds.put("const_speed_sel_2", StringIds.const_speed_sel_2);
        resourceIds.put("const_speed_1_3", StringIds.const_speed_1_3);
        resourceIds.put("const_freq_sel_1", StringIds.const_freq_sel_1);
        resourceIds.put("const_freq_sel_2", StringIds.const_freq_sel_2);
        resourceIds.put("const_freq_1_3", StringIds.const_freq_1_3);
        resourceIds.put("switch_speed_ramp_set_2", StringIds.switch_speed_ramp_set_2);
        resourceIds.put("switch_freq_ramp_set_2", StringIds.switch_freq_ramp_set_2);
        resourceIds.put("const_set_point", StringIds.const_set_point);
        resourceIds.put("const_set_point_2", StringIds.const_set_point_2);
        resourceIds.put("temperature_sensor", StringIds.temperature_sensor);
        resourceIds.put("not_energized", StringIds.not_energized);
        resourceIds.put("energized", StringIds.energized);
        resourceIds.put("ready_run", StringIds.ready_run);
        resourceIds.put("enabled", StringIds.enabled);
        resourceIds.put("started", StringIds.started);
        resourceIds.put("magnetized", StringIds.magnetized);
        resourceIds.put("running", StringIds.running);
        resourceIds.put("ready_ref", StringIds.ready_ref);
        resourceIds.put("at_set_point", StringIds.at_set_point);
        resourceIds.put("reverse", StringIds.reverse);
        resourceIds.put("zero_speed", StringIds.zero_speed);
        resourceIds.put("above_speed_limit", StringIds.above_speed_limit);
        resourceIds.put("warning", StringIds.warning);
        resourceIds.put("fault", StringIds.fault);
        resourceIds.put("fault_minus_one", StringIds.fault_minus_one);
        resourceIds.put("timed_func_1", StringIds.timed_func_1);
        resourceIds.put("timed_func_2", StringIds.timed_func_2);
        resourceIds.put("timed_func_3", StringIds.timed_func_3);
        resourceIds.put("zero", StringIds.zero);
        resourceIds.put("motor_speed_used", StringIds.motor_speed_used);
        resourceIds.put("output_freq", StringIds.output_freq);
        resourceIds.put("motor_current", StringIds.motor_current);
        resourceIds.put("motor_current_percent", StringIds.motor_current_percent);
        resourceIds.put("motor_torque", StringIds.motor_torque);
        resourceIds.put("dc_voltage", StringIds.dc_voltage);
        resourceIds.put("power_inu_out", StringIds.power_inu_out);
        resourceIds.put("process_pid_out", StringIds.process_pid_out);
        resourceIds.put("abs_motor_speed_percent", StringIds.abs_motor_speed_percent);
        resourceIds.put("abs_motor_torque", StringIds.abs_motor_torque);
        resourceIds.put("abs_power_inu_out", StringIds.abs_power_inu_out);
        resourceIds.put("abs_motor_shaft_power", StringIds.abs_motor_shaft_power);
        // Several codes share one resource. Both pid_setpoint variants show the same text, so the
        // percent and scaled forms cannot be told apart by their displayed name.
        resourceIds.put("pid_setpoint_percent", StringIds.pid_setpoint);
        resourceIds.put("pid_setpoint_scaled", StringIds.pid_setpoint);
        resourceIds.put("pid_setpoint_2_percent", StringIds.pid_setpoint_2_percent);
        resourceIds.put("pid_setpoint_2_scaled", StringIds.pid_setpoint_2_scaled);
        // All four pid_feedback codes, including the _2 ones, resolve to the single pid_feedback
        // string.
        resourceIds.put("pid_feedback_percent", StringIds.pid_feedback);
        resourceIds.put("pid_feedback_scaled", StringIds.pid_feedback);
        resourceIds.put("pid_feedback_2_percent", StringIds.pid_feedback);
        resourceIds.put("pid_feedback_2_scaled", StringIds.pid_feedback);
        resourceIds.put("pid_set_2_setpoint_percent", StringIds.pid_set_2_setpoint_percent);
        resourceIds.put("pid_set_2_setpoint_scaled", StringIds.pid_set_2_setpoint_scaled);
        resourceIds.put("pid_set_2_setpoint_2_percent", StringIds.pid_set_2_setpoint_2_percent);
        resourceIds.put("pid_set_2_setpoint_2_scaled", StringIds.pid_set_2_setpoint_2_scaled);
        resourceIds.put("pid_set_2_feedback_percent", StringIds.pid_set_2_feedback_percent);
        resourceIds.put("pid_set_2_feedback_scaled", StringIds.pid_set_2_feedback_scaled);
        // The feedback_2 codes of set 2 reuse the set 2 feedback strings instead of having their
        // own ids.
        resourceIds.put("pid_set_2_feedback_2_percent", StringIds.pid_set_2_feedback_percent);
        resourceIds.put("pid_set_2_feedback_2_scaled", StringIds.pid_set_2_feedback_scaled);
        resourceIds.put("ext_pid_setpoint_percent", StringIds.ext_pid_setpoint_percent);
        resourceIds.put("ext_pid_setpoint_scaled", StringIds.ext_pid_setpoint_scaled);
        resourceIds.put("ext_pid_feedback_percent", StringIds.ext_pid_feedback_percent);
        resourceIds.put("ext_pid_feedback_scaled", StringIds.ext_pid_feedback_scaled);
        resourceIds.put("ref_ext_1_speed", StringIds.ref_ext_1_speed);
        resourceIds.put("ref_ext_1_speed_2", StringIds.ref_ext_1_speed_2);
        resourceIds.put("ref_ext_1_freq", StringIds.ref_ext_1_freq);
        resourceIds.put("ref_ext_1_freq_2", StringIds.ref_ext_1_freq_2);
        resourceIds.put("ref_ext_2_speed", StringIds.ref_ext_2_speed);
        resourceIds.put("ref_ext_2_freq", StringIds.ref_ext_2_freq);
        resourceIds.put("ref_ext_1_torque", StringIds.ref_ext_1_torque);
        resourceIds.put("ref_ext_2_torque", StringIds.ref_ext_2_torque);
        resourceIds.put("min_torque_2", StringIds.min_torque_2);
        resourceIds.put("max_torque_2", StringIds.max_torque_2);
        resourceIds.put("pid_tracking_ref", StringIds.pid_tracking_ref);
        resourceIds.put("temperature_source", StringIds.temperature_source);
        resourceIds.put("trim_ref_pointer", StringIds.trim_ref_pointer);
        resourceIds.put("brake_open_torque", StringIds.brake_open_torque);
        resourceIds.put("force_ramp_stop", StringIds.force_ramp_stop);
        resourceIds.put("speed_ref_selection", StringIds.speed_ref_selection);
        resourceIds.put("const_speed_sel_3", StringIds.const_speed_sel_3);
        resourceIds.put("positive_speed_enable", StringIds.positive_speed_enable);
        resourceIds.put("speed_ramp_in_zero", StringIds.speed_ramp_in_zero);
        resourceIds.put("ramp_out_balancing", StringIds.ramp_out_balancing);
        resourceIds.put("follower_speed_correction", StringIds.follower_speed_correction);
        resourceIds.put("speed_ctrl_balancing", StringIds.speed_ctrl_balancing);
        resourceIds.put("force_torque_ref_to_zero", StringIds.force_torque_ref_to_zero);
        resourceIds.put("oscillation_damping", StringIds.oscillation_damping);
        resourceIds.put("oscillation_damping_out", StringIds.oscillation_damping_out);
        resourceIds.put("freq_ramp_in_zero", StringIds.freq_ramp_in_zero);
        resourceIds.put("freq_ramp_hold", StringIds.freq_ramp_hold);
        resourceIds.put("freq_ramp_out_balancing", StringIds.freq_ramp_out_balancing);
        resourceIds.put("minimum_torque_sel", StringIds.minimum_torque_sel);
        resourceIds.put("maximum_torque_sel", StringIds.maximum_torque_sel);
        resourceIds.put("set_output_freeze", StringIds.set_output_freeze);
        resourceIds.put("set_sleep_enable", StringIds.set_sleep_enable);
        resourceIds.put("set_tracking_mode", StringIds.set_tracking_mode);
        resourceIds.put("pid_set1_set2_selection", StringIds.pid_set1_set2_selection);
        resourceIds.put("set1_pid_activation", StringIds.set1_pid_activation);
        resourceIds.put("brake_control", StringIds.brake_control);
        resourceIds.put("brake_acknowledge_status", StringIds.brake_acknowledge_status);
        resourceIds.put("keep_brake_closed", StringIds.keep_brake_closed);
        resourceIds.put("brake_close_request", StringIds.brake_close_request);
        resourceIds.put("dol_starter_feedback", StringIds.dol_starter_feedback);
        // These two codes were already put above with the same ids. Each put replaces a value with
        // an equal one and leaves the map unchanged.
        resourceIds.put("const_set_point", StringIds.const_set_point);
        resourceIds.put("const_set_point_2", StringIds.const_set_point_2);
        resourceIds.put("setpoint_selection", StringIds.setpoint_selection);
        resourceIds.put("setpoint_freeze", StringIds.setpoint_freeze);
        resourceIds.put("tariff_selection", StringIds.tariff_selection);
        resourceIds.put("position_counter_init", StringIds.position_counter_init);
        resourceIds.put("disable_position_counter_init", StringIds.disable_position_counter_init);
        resourceIds.put("reset_position_counter_init", StringIds.reset_position_counter_init);
        resourceIds.put("dc_switch_monitoring", StringIds.dc_switch_monitoring);
        // not_used is both a regular key and the id getText falls back to for empty codes, so the
        // code "not_used" and an empty code show the same text.
        resourceIds.put("custom", StringIds.custom);
        resourceIds.put("not_used", StringIds.not_used);
    }

    /**
     * Lazily creates the single instance. It is synchronized so that two threads calling for the
     * first time at once cannot each construct and populate a separate map.
     */
    public static synchronized ParameterNames getInstance() {
        if (instance == null) {
            instance = new ParameterNames();
        }
        return instance;
    }

    /**
     * Gets the text from the resources in accordance with the text code.
     * If no resource is found, the text code is returned.
     *
     * @param context  Context for resources.
     * @param textCode Parameter code.
     * @return Parameter name.
     */
    public String getText(@NonNull Context context, @Nullable String textCode) {

        // @NonNull is only an annotation for tooling, so a null context can still arrive at
        // runtime. Failing here gives a clear message instead of a NullPointerException later at
        // getString.
        if (context == null) {
            throw new IllegalArgumentException("The context can't be null.");
        }

        int idRes;
        // A null textCode is never a key, so it fails this test and is handled by the empty check
        // below.
        if (resourceIds.containsKey(textCode)) {
            // The raw map returns Object, and the cast unboxes the stored Integer. For example,
            // "stop" yields StringIds.stop, which getString then resolves to the localized text.
            idRes = (int) resourceIds.get(textCode);
        } else {
            // Neither the empty string nor "<NO_TEXT>" is a key. Both resolve to the not-used text
            // instead of showing a blank or the marker itself; null takes the same path through
            // TextUtils.isEmpty.
            if (TextUtils.isEmpty(textCode) || "<NO_TEXT>".equals(textCode)) {
                idRes = StringIds.not_used;
            } else {
                // Unknown non-empty codes are shown as they are, without touching resources. For
                // example, "xyz" returns "xyz", so a code with no mapping still produces readable
                // output.
                return textCode;
            }
        }
        // Resolved against the passed context, so the language follows that context's
        // configuration.
        return context.getString(idRes);
    }
}
