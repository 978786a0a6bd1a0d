/*
 * Keeps the current list of active limits and two static lookup tables that map limit flag names
 * to string resource ids, one for a title and one for a longer subtitle. Both tables are built
 * once in the static initializer, share the same eighteen keys and are wrapped read-only. They are
 * package-visible, so code in this package can turn a flag name into text. The list itself is a
 * plain reference swapped in by the setter.
 */
package com.zenrevo.spider.drive.log;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model for active limits.
 */
public class ActiveLimits extends BaseModel<ActiveLimits> {

    /**
     * The (very long) mapping of the internal drive names to the resource ids of the corresponding strings.
     */
    static final Map<String, Integer> NAME_MAP;


    /**
     * The (very long) mapping of the internal drive names to the resource ids of the corresponding description.
     */
    static final Map<String, Integer> DESC_MAP;


    static {
        // Capacity 18 matches the entry count; HashMap rounds it up to 32 buckets with a resize
        // threshold of 24, so the 18 puts never trigger a resize.
        final Map<String, Integer> nameMap = new HashMap<>(18);
        nameMap.put("isLoadAngle", R.string.limit_type_is_load_angle_title);
        nameMap.put("isMaximumFrequency", R.string.limit_type_is_maximum_frequency_title);
        nameMap.put("isMaximumInstantaneousCurrent", R.string.limit_type_is_maximum_instantaneous_current_title);
        nameMap.put("isMaximumSpeedReference", R.string.limit_type_is_maximum_speed_reference_title);
        nameMap.put("isMaximumSpeedRushControl", R.string.limit_type_is_maximum_speed_rush_control_title);
        nameMap.put("isMaximumTorqueReference", R.string.limit_type_is_maximum_torque_reference_title);
        nameMap.put("isMaximumUserCurrent", R.string.limit_type_is_maximum_user_current_title);
        nameMap.put("isMaximumUserTorque", R.string.limit_type_is_maximum_user_torque_title);
        nameMap.put("isMinimumFrequency", R.string.limit_type_is_minimum_frequency_title);
        nameMap.put("isMinimumSpeedReference", R.string.limit_type_is_minimum_speed_reference_title);
        nameMap.put("isMinimumSpeedRushControl", R.string.limit_type_is_minimum_speed_rush_control_title);
        nameMap.put("isMinimumTorqueReference", R.string.limit_type_is_minimum_torque_reference_title);
        nameMap.put("isMinimumUserTorque", R.string.limit_type_is_minimum_user_torque_title);
        nameMap.put("isMotorPullout", R.string.limit_type_is_motor_pull_out_title);
        nameMap.put("isOverVoltage", R.string.limit_type_is_over_voltage_title);
        nameMap.put("isThermalLimit", R.string.limit_type_is_thermal_limit_title);
        nameMap.put("isThermalProtection", R.string.limit_type_is_thermal_protection_title);
        nameMap.put("isUnderVoltage", R.string.limit_type_is_under_voltage_title);

        // Wrapping makes any later put or remove on NAME_MAP throw UnsupportedOperationException;
        // the mutable nameMap stays local to this block, so nothing else can change it.
        NAME_MAP = Collections.unmodifiableMap(nameMap);

        // Uses the same eighteen keys as nameMap, so each flag with a title also has a subtitle; a
        // name missing from either map makes get return null instead of an id.
        final Map<String, Integer> descMap = new HashMap<>(18);
        descMap.put("isLoadAngle", R.string.limit_type_is_load_angle_subtitle);
        descMap.put("isMaximumFrequency", R.string.limit_type_is_maximum_frequency_subtitle);
        descMap.put("isMaximumInstantaneousCurrent", R.string.limit_type_is_maximum_instantaneous_current_subtitle);
        descMap.put("isMaximumSpeedReference", R.string.limit_type_is_maximum_speed_reference_subtitle);
        descMap.put("isMaximumSpeedRushControl", R.string.limit_type_is_maximum_speed_rush_control_subtitle);
        descMap.put("isMaximumTorqueReference", R.string.limit_type_is_maximum_torque_reference_subtitle);
        descMap.put("isMaximumUserCurrent", R.string.limit_type_is_maximum_user_current_subtitle);
        descMap.put("isMaximumUserTorque", R.string.limit_type_is_maximum_user_torque_subtitle);
        descMap.put("isMinimumFrequency", R.string.limit_type_is_minimum_frequency_subtitle);
        descMap.put("isMinimumSpeedReference", R.string.limit_type_is_minimum_speed_reference_subtitle);
        descMap.put("isMinimumSpeedRushControl", R.string.limit_type_is_minimum_speed_rush_control_subtitle);
        descMap.put("isMinimumTorqueReference", R.string.limit_type_is_minimum_torque_reference_subtitle);
        descMap.put("isMinimumUserTorque", R.string.limit_type_is_minimum_user_torque_subtitle);
        descMap.put("isMotorPullout", R.string.limit_type_is_motor_pull_out_subtitle);
        descMap.put("isOverVoltage", R.string.limit_type_is_over_voltage_subtitle);
        descMap.put("isThermalLimit", R.string.limit_type_is_thermal_limit_subtitle);
        descMap.put("isThermalProtection", R.string.limit_type_is_thermal_protection_subtitle);
        descMap.put("isUnderVoltage", R.string.limit_type_is_under_voltage_subtitle);

        // From here on both tables are fixed for the life of the class.
        DESC_MAP = Collections.unmodifiableMap(descMap);
    }


    /**
     * The list of active limits.
     */
    private List<Limit> mActiveLimits = new ArrayList<>();


    /**
     * Returns a list containing all active limits.
     *
     * @return A list containing all active limits.
     */
    public List<Limit> getActiveLimits() {

        // Returns the stored list itself, not a copy, so a caller that edits it changes this
        // model's state.
        return mActiveLimits;
    }


    /**
     * Replaces the internal list of active limits with a new list.
     *
     * @param activeLimits A list containing all active limits.
     */
    public void setActiveLimits(List<Limit> activeLimits) {

        // Stores the caller's list as is, without copying, so the caller and this model then share
        // one list.
        mActiveLimits = activeLimits;
    }

}
