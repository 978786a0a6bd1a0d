/*
 * Lists the drive states a StatusIcon can show, each with a numeric id, one or two drawable
 * resources and an optional animation resource. resolveFromCursorAndSpeed reads name/value flag
 * rows from a Cursor into a map seeded by createStatusMap. It then checks, in fixed priority,
 * non-rotating mode, fault, running, inhibit and stopped, using the actual speed for zero-speed
 * and direction decisions, to pick one constant. StatusIcon turns the chosen constant's drawables
 * and animation into views.
 */
package com.zenrevo.spider.ui.widgets;

import android.database.Cursor;
import android.util.Log;

import com.zenrevo.spider.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the possible states for a status icon.
 */
public enum StatusIconState {

    // NOTICE: when adding new status, make sure to update StatusIcon as well!
    FORWARD_STOPPED(0, new int[] { R.drawable.status_anim_running_at_ref_forward }, -1),
    FORWARD_STOPPED_START_INHIBITED(1, new int[] { R.drawable.status_anim_inhibited_forward }, -1),
    /**
     * Two drawables, so StatusIcon alternates the running and inhibited images every
     * SWITCH_DELAY_MILLIS; the reverse variant below does the same.
     */
    FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED(2, new int[] { R.drawable.status_anim_running_at_ref_forward, R.drawable.status_anim_inhibited_forward }, -1),
    FORWARD_RUNNING_AT_REFERENCE(3, new int[] { R.drawable.status_anim_running_at_ref_forward }, R.anim.spinning_forward),
    FORWARD_RUNNING_NOT_AT_REFERENCE(4, new int[] { R.drawable.status_anim_running_non_ref_forward }, R.anim.spinning_forward),
    /**
     * Same drawable as FORWARD_RUNNING_AT_REFERENCE but blinking instead of spinning; the resolver
     * returns it for zero speed whatever the direction flag says.
     */
    FORWARD_RUNNING_AT_REFERENCE_ZERO(5, new int[] { R.drawable.status_anim_running_at_ref_forward }, R.anim.blinking),
    FORWARD_FAULTED(6, new int[] { R.drawable.status_anim_inhibited_forward }, -1),
    REVERSE_STOPPED(7, new int[] { R.drawable.status_anim_running_at_ref_reverse }, -1),
    REVERSE_STOPPED_START_INHIBITED(8, new int[] { R.drawable.status_anim_inhibited_reverse }, -1),
    REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED(9, new int[] { R.drawable.status_anim_running_at_ref_reverse, R.drawable.status_anim_inhibited_reverse }, -1),
    REVERSE_RUNNING_AT_REFERENCE(10, new int[] { R.drawable.status_anim_running_at_ref_reverse }, R.anim.spinning_reverse),
    REVERSE_RUNNING_NOT_AT_REFERENCE(11, new int[] { R.drawable.status_anim_running_non_ref_reverse }, R.anim.spinning_reverse),
    REVERSE_RUNNING_AT_REFERENCE_ZERO(12, new int[] { R.drawable.status_anim_running_at_ref_reverse }, R.anim.blinking),
    REVERSE_FAULTED(13, new int[] { R.drawable.status_anim_inhibited_reverse }, -1),

    NON_ROTATING_STOPPED(14, new int[] { R.drawable.status_anim_non_rotating_off }, -1),
    NON_ROTATING_RUNNING_AT_SETPOINT(15, new int[] { R.drawable.status_anim_non_rotating_on }, -1),
    NON_ROTATING_INHIBITED(16, new int[] { R.drawable.status_anim_inhibited_forward }, -1),  // same as FORWARD_STOPPED_START_INHIBITED
    /**
     * Reuses id 6 and the drawable of FORWARD_FAULTED, so getStateId returns 6 for both constants.
     */
    NON_ROTATING_FAULT(6, new int[] { R.drawable.status_anim_inhibited_forward }, -1),       // same as FORWARD_FAULTED

    MAGNETIZATION(17, new int[] { R.drawable.status_anim_magnetization }, -1),
    PRE_HEATING(18, new int[] { R.drawable.status_anim_pre_heating }, -1),
    PID_SLEEP(19, new int[] { R.drawable.status_anim_pid_sleep }, -1);

    private static final String TAG = StatusIconState.class.getSimpleName();

    private int mStateId;

    /**
     * getDrawableResId returns this same array; StatusIcon starts flipping only when it has more
     * than one entry.
     */
    private int[] mDrawableResId;

    /**
     * Holds -1 for no animation; StatusIcon applies it only when greater than zero.
     */
    private int mAnimId;

    StatusIconState(int stateId, int[] drawableResId, int animId) {
        mStateId = stateId;
        mDrawableResId = drawableResId;
        mAnimId = animId;
    }

    public int getStateId() {
        return mStateId;
    }

    public int[] getDrawableResId() {
        return mDrawableResId;
    }

    public int getAnimationId() {
        return mAnimId;
    }


    /**
     * Creates a map that represents the possible the full drive statuses.
     *
     * The statuses are taken as such as a constant to avoid the initialization with
     * a bad status.
     */
    public static Map<String,Boolean> createStatusMap() {
        // Seeds every flag the resolver reads with false, so the Boolean unboxing in
        // resolveFromCursorAndSpeed never meets a null for a flag the cursor lacks.
        Map<String, Boolean> statusMap = new HashMap<String, Boolean>();

        statusMap.put("driveNonRotating", false);
        statusMap.put("fault", false);
        statusMap.put("running", false);
        statusMap.put("inhibit", false);
        statusMap.put("directionReverse", false);
        statusMap.put("inReference", false);
        statusMap.put("started", false);

        return statusMap;
    }

    /**
     * Reads the cursor forward from its current position and leaves it past the last row without
     * closing it. A row sets its flag to true only when value is exactly 1; any other value, such
     * as 2, gives false. A later row with the same name overwrites an earlier one, and names
     * outside the seeded seven are stored but never read.
     */
    public static StatusIconState resolveFromCursorAndSpeed(Cursor cursor, double actualSpeed) {
        Map<String, Boolean> map = createStatusMap();

        while (cursor.moveToNext()) {
            int nameColumnIndex = cursor.getColumnIndex("name");
            int valueColumnIndex = cursor.getColumnIndex("value");

            Log.v(TAG, "putting: " + cursor.getString(nameColumnIndex) + ", " + cursor.getInt(valueColumnIndex));
            map.put(cursor.getString(nameColumnIndex), cursor.getInt(valueColumnIndex) == 1);
        }

        // there is special case when variable speed drive is in "non-rotating mode"
        if (map.get("driveNonRotating")) {
            if (map.get("fault")) {
                return NON_ROTATING_FAULT;
            } else if (map.get("running")) {
                return NON_ROTATING_RUNNING_AT_SETPOINT;
            } else if (map.get("inhibit")) {
                return NON_ROTATING_INHIBITED;
            } else {
                return NON_ROTATING_STOPPED;
            }
        } else {    // spinning drive

            // Fault is checked before running, so a faulted drive that also reports running shows
            // a faulted icon, with direction from the flag.
            if (map.get("fault")) {
                if (map.get("directionReverse")) {
                    return REVERSE_FAULTED;
                }
                return FORWARD_FAULTED;
            } else {

                // running
                if (map.get("running")) {
                    if (map.get("inReference")) {
                        // Zero speed wins over the direction flag: running, inReference and
                        // directionReverse all true with speed 0 gives
                        // FORWARD_RUNNING_AT_REFERENCE_ZERO.
                        if (actualSpeed != 0) {
                            if (map.get("directionReverse")) {
                                return REVERSE_RUNNING_AT_REFERENCE;
                            }
                            return FORWARD_RUNNING_AT_REFERENCE;
                        }
                        return FORWARD_RUNNING_AT_REFERENCE_ZERO;
                    }
                    if (map.get("directionReverse")) {
                        return REVERSE_RUNNING_NOT_AT_REFERENCE;
                    }
                    return FORWARD_RUNNING_NOT_AT_REFERENCE;
                }

                // stopped
                else if (map.get("inhibit")) {
                    // Stopped states take direction from the sign of actualSpeed, not from
                    // directionReverse: speed 0 counts as forward and -12.5 as reverse.
                    if (map.get("started")) {
                        if (actualSpeed >= 0d) {
                            return FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED;
                        }
                        return REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED;
                    }
                    if (actualSpeed >= 0d) {
                        return FORWARD_STOPPED_START_INHIBITED;
                    }
                    return REVERSE_STOPPED_START_INHIBITED;
                }

                // stopped
                if (actualSpeed >= 0d) {
                    return FORWARD_STOPPED;
                }
                return REVERSE_STOPPED;

            }
        }
    }

}
