/*
 * Models one limit warning read from a database row and maps its numeric type code, 0 to 17, to
 * localized title, heading and description strings and to an indicator icon. initFromCursor fills
 * every field, including the timestamp, which the row stores as text. For the icon, codes are
 * grouped into plain, maximum and minimum limits, and any other code gets a none icon. Equality
 * compares type, value and unit only, so a change of state alone does not make two limits differ.
 */
package com.zenrevo.spider.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.zenrevo.spider.R;

/**
 * Class Limit represents a limit(warning) in the system.
 */
public class Limit extends EventData {

    /**
     * Code from 0 to 17 that selects all the text and the icon; any other code reaches the default
     * branch of each switch.
     */
    private int type;
    /**
     * A value of 1 means enabled, as read by isEnabled; any other number counts as disabled.
     */
    private int state;
    private int value;
    private int unit;
    /**
     * Set from the row by initFromCursor and returned unchanged by getTimeStamp; it is zero if
     * never set.
     */
    private long timestamp;

    public Limit(Context context) {
        super(context);
    }

    /**
     * Reads the cursor's current row, which the caller must already have positioned. The timestamp
     * is fetched as a string and parsed with Long.valueOf, so "1700" becomes 1700L, while a
     * non-numeric or null cell throws NumberFormatException.
     */
    public void initFromCursor(Cursor cursor) {
        int typeColNo = cursor.getColumnIndex("type");
        int stateColNo = cursor.getColumnIndex("state");
        int valueColNo = cursor.getColumnIndex("value");
        int unitColNo = cursor.getColumnIndex("unit");
        int timestampColNo = cursor.getColumnIndex("timestamp");

        this.setType(cursor.getInt(typeColNo));
        this.setState(cursor.getInt(stateColNo));
        this.setValue(cursor.getInt(valueColNo));
        this.setUnit(cursor.getInt(unitColNo));
        this.setTimestamp(Long.valueOf(cursor.getString(timestampColNo)));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * True only for state 1; states such as 0, 2 or -1 all give false.
     */
    public boolean isEnabled() {
        return (state == 1) ? true : false;
    }

    /**
     * Gives, for example, [type 6,value 120,unit 3]; state and timestamp are not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("type ");
        sb.append(getType());
        sb.append(",");
        sb.append("value ");
        sb.append(value);
        sb.append(",");
        sb.append("unit ");
        sb.append(unit);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Titles are not one per code. Codes 1 and 8 both use the frequency unit string, 14 uses the
     * voltage unit and 6 the current unit, while 3 to 5, 7 and 9 to 12 get an empty title. Unknown
     * codes such as 18 get the no-limits title, rather than the no-value string that getHeading
     * and getDescription use.
     */
    @Override
    public String getTitle() {
        String title;

        switch (getType()) {
            case 0: {
                title = mContext.getString(R.string.title_limit_load_angle);
                break;
            }
            case 2: {
                title = mContext.getString(R.string.title_limit_inst_current);
                break;
            }
            case 1: {
                title = mContext.getString(R.string.unit_frequency);
                break;
            }
            case 14: {
                title = mContext.getString(R.string.unit_voltage);
                break;
            }
            case 6: {
                title = mContext.getString(R.string.unit_current);
                break;
            }
            case 13: {
                title = mContext.getString(R.string.title_limit_motor_pull_out);
                break;
            }
            case 15: {
                title = mContext.getString(R.string.title_limit_thermal);
                break;
            }
            case 16: {
                title = mContext.getString(R.string.title_limit_thermal_protection);
                break;
            }
            case 17: {
                title = mContext.getString(R.string.title_limit_undervoltage);
                break;
            }
            case 8: {
                title = mContext.getString(R.string.unit_frequency);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12: {
                // Empty title; these codes still have a heading and a description of their own.
                title = "";
                break;
            }
            default: {
                title = mContext.getString(R.string.title_no_limits);
                break;
            }
        }
        return title;
    }

    /**
     * Every code from 0 to 17 has its own heading; for example, 8 gives the minimum user frequency
     * heading while its title is only the frequency unit. Any other code gets the no-value string.
     */
    @Override
    public String getHeading() {
        String heading;

        switch (getType()) {
            case 0: {
                heading = mContext.getString(R.string.heading_limit_load_angle);
                break;
            }
            case 2: {
                heading = mContext.getString(R.string.heading_limit_inst_current);
                break;
            }
            case 1: {
                heading = mContext.getString(R.string.heading_limit_max_user_freq);
                break;
            }
            case 14: {
                heading = mContext.getString(R.string.heading_limit_overvoltage);
                break;
            }
            case 6: {
                heading = mContext.getString(R.string.heading_limit_user_current);
                break;
            }
            case 13: {
                heading = mContext.getString(R.string.heading_limit_motor_pull_out);
                break;
            }
            case 15: {
                heading = mContext.getString(R.string.heading_limit_thermal);
                break;
            }
            case 16: {
                heading = mContext.getString(R.string.heading_limit_thermal_protection);
                break;
            }
            case 17: {
                heading = mContext.getString(R.string.heading_limit_undervoltage);
                break;
            }
            case 3: {
                heading = mContext.getString(R.string.heading_limit_max_user_speed);
                break;
            }
            case 4: {
                heading = mContext.getString(R.string.heading_limit_max_rush_control);
                break;
            }
            case 5: {
                heading = mContext.getString(R.string.heading_limit_max_torque_ref);
                break;
            }
            case 7: {
                heading = mContext.getString(R.string.heading_limit_max_user_torque);
                break;
            }
            case 8: {
                heading = mContext.getString(R.string.heading_limit_min_user_freq);
                break;
            }
            case 9: {
                heading = mContext.getString(R.string.heading_limit_min_user_speed);
                break;
            }
            case 10: {
                heading = mContext.getString(R.string.heading_limit_min_rush_control);
                break;
            }
            case 11: {
                heading = mContext.getString(R.string.heading_limit_min_torque_ref);
                break;
            }
            case 12: {
                heading = mContext.getString(R.string.heading_limit_min_user_torque);
                break;
            }
            default: {
                heading = mContext.getString(R.string.no_value);
                break;
            }
        }
        return heading;
    }

    /**
     * Covers the same codes as getHeading, each with its own description resource; codes outside 0
     * to 17 give the no-value string.
     */
    @Override
    public String getDescription() {
        String desc;

        switch (getType()) {
            case 0: {
                desc = mContext.getString(R.string.desc_limit_load_angle);
                break;
            }
            case 2: {
                desc = mContext.getString(R.string.desc_limit_inst_current);
                break;
            }
            case 1: {
                desc = mContext.getString(R.string.desc_limit_max_user_freq);
                break;
            }
            case 14: {
                desc = mContext.getString(R.string.desc_limit_overvoltage);
                break;
            }
            case 6: {
                desc = mContext.getString(R.string.desc_limit_user_current);
                break;
            }
            case 13: {
                desc = mContext.getString(R.string.desc_limit_motor_pull_out);
                break;
            }
            case 15: {
                desc = mContext.getString(R.string.desc_limit_thermal);
                break;
            }
            case 16: {
                desc = mContext.getString(R.string.desc_limit_thermal_protection);
                break;
            }
            case 17: {
                desc = mContext.getString(R.string.desc_limit_undervoltage);
                break;
            }
            case 3: {
                desc = mContext.getString(R.string.desc_limit_max_user_speed);
                break;
            }
            case 4: {
                desc = mContext.getString(R.string.desc_limit_max_rush_control);
                break;
            }
            case 5: {
                desc = mContext.getString(R.string.desc_limit_max_torque_ref);
                break;
            }
            case 7: {
                desc = mContext.getString(R.string.desc_limit_max_user_torque);
                break;
            }
            case 8: {
                desc = mContext.getString(R.string.desc_limit_min_user_freq);
                break;
            }
            case 9: {
                desc = mContext.getString(R.string.desc_limit_min_user_speed);
                break;
            }
            case 10: {
                desc = mContext.getString(R.string.desc_limit_min_rush_control);
                break;
            }
            case 11: {
                desc = mContext.getString(R.string.desc_limit_min_torque_ref);
                break;
            }
            case 12: {
                desc = mContext.getString(R.string.desc_limit_min_user_torque);
                break;
            }
            default: {
                desc = mContext.getString(R.string.no_value);
                break;
            }
        }

        return desc;
    }

    /**
     * Unlike Inhibit there is no fallback to the current time, so a limit whose timestamp was
     * never set reports zero.
     */
    @Override
    public long getTimeStamp() {

        return timestamp;
    }

    /**
     * Both branches return false, so the result is false for every type, including the listed
     * codes 0, 13, 15 and 16.
     */
    public boolean isLimitValueVisible() {

        if ((type == 0) || (type == 13) || (type == 15) ||
                (type == 16)) {
            return false;
        } else return false;
    }

    /**
     * Picks the icon by code group: 0, 2, 13 and 15 to 17 show the plain limit icon, 1, 3 to 7 and
     * 14 show the maximum icon, and 8 to 12 show the minimum icon. For example, type 6 gives the
     * maximum icon and type 20 the none icon.
     */
    public Drawable getDrawable() {

        Drawable draw;

        switch (type) {
            case 0:
            case 2:
            case 13:
            case 15:
            case 16:
            case 17: {
                // The drawable is loaded through the inherited mContext on each call; no icon is
                // cached.
                draw = mContext.getResources().getDrawable(R.drawable.icon_indicator_limit);
                break;
            }
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 6:
            case 14: {
                draw = mContext.getResources().getDrawable(R.drawable.icon_indicator_limit_max);
                break;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                draw = mContext.getResources().getDrawable(R.drawable.icon_indicator_limit_min);
                break;
            }
            default: {
                draw = mContext.getResources().getDrawable(R.drawable.icon_indicator_limit_none);
                break;
            }
        }
        return draw;
    }

    /*
    * uses type, value and unit for comparison
    * */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else {
            if (!(obj instanceof Limit)) result = false;
            else {
                Limit compareLimit = (Limit) obj;
                // Checks type, then value, then unit. State and timestamp are ignored, so an
                // enabled and a disabled limit with equal values compare equal. A null argument
                // already gives false at the instanceof test.
                if (this.getType() != compareLimit.getType()) result = false;
                else if (this.getValue() != compareLimit.getValue()) result = false;
                else if (this.getUnit() != compareLimit.getUnit()) result = false;
                else result = true;
            }
        }
        return result;
    }
}
