package com.zenrevo.spider.drive.log;

import android.content.Context;

/**
 * Enumerates the limits a drive can report.
 * Each value carries the name used to look up its localized name and description.
 */
public enum Limit {
    /**
     * Each constructor argument is the key looked up in ActiveLimits.NAME_MAP and DESC_MAP, so it
     * must match a key there or the localized lookups fail.
     */
    LOAD_ANGLE("isLoadAngle"),
    MAX_FREQUENCY("isMaximumFrequency"),
    MAX_INSTA_CURRENT("isMaximumInstantaneousCurrent"),
    MAX_SPEED_REFERENCE("isMaximumSpeedReference"),
    MAX_SPEED_RUSH_CONTROL("isMaximumSpeedRushControl"),
    MAX_TORQUE_REFERENCE("isMaximumTorqueReference"),
    MAX_USER_CURRENT("isMaximumUserCurrent"),
    MAX_USER_TORQUE("isMaximumUserTorque"),
    MIN_FREQUENCY("isMinimumFrequency"),
    MIN_SPEED_REFERENCE("isMinimumSpeedReference"),
    MIN_SPEED_RUSH_CONTROL("isMinimumSpeedRushControl"),
    MIN_TORQUE_REFERENCE("isMinimumTorqueReference"),
    MIN_USER_TORQUE("isMinimumUserTorque"),
    MOTOR_PULLOUT("isMotorPullout"),
    OVER_VOLTAGE("isOverVoltage"),
    THERMAL_LIMIT("isThermalLimit"),
    THERMAL_PROTECTION("isThermalProtection"),
    UNDER_VOLTAGE("isUnderVoltage"),;

    private final String mName;

    Limit(final String name) {
        mName = name;
    }

    /**
     * Getter for name of limit.
     *
     * @return - Name of the limit
     */
    public String getName() {
        return mName;
    }

    /**
     * Getter for name of limit, used by end user
     *
     * @param context - context
     * @return - Name of the limit, used by end user
     */
    public String getLocalizedName(Context context) {
        // The empty string is passed as a format argument to the looked-up string resource.
        return context.getString(ActiveLimits.NAME_MAP.get(mName), "");
    }

    /**
     * Getter for description of limit
     *
     * @param context - context
     * @return - Description of limit
     */
    public String getLocalizedDescription(Context context) {
        // The description is looked up by the same key as the name, but in DESC_MAP.
        return context.getString(ActiveLimits.DESC_MAP.get(mName), "");
    }
}
