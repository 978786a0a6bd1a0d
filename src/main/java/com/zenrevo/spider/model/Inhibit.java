/*
 * Models one inhibit event read from a database row and turns its numeric type code into localized
 * text. initFromCursor fills type, value and unit from the cursor's current row. getTitle,
 * getHeading and getDescription each map codes 0 to 9 to their own string resource through the
 * inherited mContext, and use a shared no-value string for any other code. Equality ignores the
 * timestamp, and an unset timestamp is reported as the current time.
 */
package com.zenrevo.spider.model;

import android.content.Context;
import android.database.Cursor;

import com.zenrevo.spider.R;

/**
 * Class Inhibit represents an inhibit in the system.
 */
public class Inhibit extends EventData {

    /**
     * Code that selects the title, heading and description strings; only 0 to 9 have dedicated
     * text.
     */
    private int type;
    private int value;
    private int unit;
    /**
     * Zero means not set; initFromCursor never reads a timestamp, so it stays zero unless
     * setTimestamp is called.
     */
    private long timestamp;

    public Inhibit(Context context) {
        super(context);
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first;
     * getColumnIndex returns -1 for a column name it does not find.
     */
    public void initFromCursor(Cursor cursor) {
        int typeColNo = cursor.getColumnIndex("type");
        int valueColNo = cursor.getColumnIndex("value");
        int unitColNo = cursor.getColumnIndex("unit");

        this.setType(cursor.getInt(typeColNo));
        this.setValue(cursor.getInt(valueColNo));
        this.setUnit(cursor.getInt(unitColNo));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
     * Produces, for example, [type 3,value 10,unit 2]; the timestamp is left out.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        String sType = "type " + getType();
        String sValue = "value " + getValue();
        String sUnit = "unit " + getUnit();

        sb.append("[");
        sb.append(sType);
        sb.append(",");
        sb.append(sValue);
        sb.append(",");
        sb.append(sUnit);
        sb.append("]");

        return sb.toString();
    }

    /**
     * Type 3 yields the fault-reset title, while an out-of-range code such as -1 or 10 falls to
     * the default no-value string.
     */
    @Override
    public String getTitle() {
        String title;

        switch (getType()) {
            case 0: {
                title = mContext.getString(R.string.title_inhibit_off_1);
                break;
            }
            case 1: {
                title = mContext.getString(R.string.title_inhibit_off_2);
                break;
            }
            case 2: {
                title = mContext.getString(R.string.title_inhibit_off_3);
                break;
            }
            case 3: {
                title = mContext.getString(R.string.title_inhibit_fault_reset);
                break;
            }
            case 4: {
                title = mContext.getString(R.string.title_inhibit_internal_start);
                break;
            }
            case 5: {
                title = mContext.getString(R.string.title_inhibit_jogging_active);
                break;
            }
            case 6: {
                title = mContext.getString(R.string.title_inhibit_lost_run_enable);
                break;
            }
            case 7: {
                title = mContext.getString(R.string.title_inhibit_lost_start_enable);
                break;
            }
            case 8: {
                title = mContext.getString(R.string.title_inhibit_not_ready);
                break;
            }
            case 9: {
                title = mContext.getString(R.string.title_inhibit_safe_torque_off);
                break;
            }
            default: {
                title = mContext.getString(R.string.no_value);
                break;
            }
        }

        return title;
    }

    /**
     * Uses the same code mapping as getTitle, with a separate heading resource for each code.
     */
    @Override
    public String getHeading() {
        String heading;

        switch (getType()) {
            case 0: {
                heading = mContext.getString(R.string.heading_inhibit_off_1);
                break;
            }
            case 1: {
                heading = mContext.getString(R.string.heading_inhibit_off_2);
                break;
            }
            case 2: {
                heading = mContext.getString(R.string.heading_inhibit_off_3);
                break;
            }
            case 3: {
                heading = mContext.getString(R.string.heading_inhibit_fault_reset);
                break;
            }
            case 4: {
                heading = mContext.getString(R.string.heading_inhibit_internal_start);
                break;
            }
            case 5: {
                heading = mContext.getString(R.string.heading_inhibit_jogging_active);
                break;
            }
            case 6: {
                heading = mContext.getString(R.string.heading_inhibit_lost_run_enable);
                break;
            }
            case 7: {
                heading = mContext.getString(R.string.heading_inhibit_lost_start_enable);
                break;
            }
            case 8: {
                heading = mContext.getString(R.string.heading_inhibit_not_ready);
                break;
            }
            case 9: {
                heading = mContext.getString(R.string.heading_inhibit_safe_torque_off);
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
     * Description text for codes 0 to 9, so type 9 gives the safe-torque-off description; any
     * other code gets the no-value string.
     */
    @Override
    public String getDescription() {
        String desc;

        switch (getType()) {
            case 0: {
                desc = mContext.getString(R.string.desc_inhibit_off_1);
                break;
            }
            case 1: {
                desc = mContext.getString(R.string.desc_inhibit_off_2);
                break;
            }
            case 2: {
                desc = mContext.getString(R.string.desc_inhibit_off_3);
                break;
            }
            case 3: {
                desc = mContext.getString(R.string.desc_inhibit_fault_reset);
                break;
            }
            case 4: {
                desc = mContext.getString(R.string.desc_inhibit_internal_start);
                break;
            }
            case 5: {
                desc = mContext.getString(R.string.desc_inhibit_jogging_active);
                break;
            }
            case 6: {
                desc = mContext.getString(R.string.desc_inhibit_lost_run_enable);
                break;
            }
            case 7: {
                desc = mContext.getString(R.string.desc_inhibit_lost_start_enable);
                break;
            }
            case 8: {
                desc = mContext.getString(R.string.desc_inhibit_not_ready);
                break;
            }
            case 9: {
                desc = mContext.getString(R.string.desc_inhibit_safe_torque_off);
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
     * An unset timestamp reports the wall-clock time of each call, so two calls can return
     * different values for the same inhibit.
     */
    @Override
    public long getTimeStamp() {
        if (timestamp == 0L)
            return System.currentTimeMillis();

        return timestamp;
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
            // A null argument fails this check and gives false; instances of subclasses of Inhibit
            // pass it.
            if (!(obj instanceof Inhibit)) {
                result = false;
            } else {
                Inhibit compareInhibit = (Inhibit) obj;

                // Fields are checked in the order type, value, unit, stopping at the first
                // mismatch. The timestamp takes no part, so the same inhibit recorded at two
                // different times compares equal.
                if (this.getType() != compareInhibit.getType())
                    result = false;
                else if (this.getValue() != compareInhibit.getValue())
                    result = false;
                else if (this.getUnit() != compareInhibit.getUnit())
                    result = false;
                else
                    result = true;
            }
        }

        return result;
    }
}
