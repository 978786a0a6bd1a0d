/*
 * Picks a header display state for the drive from a DriveStatus snapshot and the model's actual
 * reference speed, and gives each state a state id, one or more drawable resource ids and an
 * animation resource id, with -1 meaning no animation. getDriveStatusState checks for a
 * non-rotating drive first, then for a fault, then for running, and otherwise treats the drive as
 * stopped or inhibited. When the drive is faulted or running, direction comes from
 * isDirectionReverse. When it is stopped, direction comes from the sign of the reference value
 * instead. Callers then read the chosen constant through the three getters.
 */
package com.zenrevo.spider.dashboard.output.header;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.DriveStatus;
import com.zenrevo.spider.drive.model.DriveModel;

/**
 * Helper class to determine current drive status
 */
public enum DriveStatusState {

    /**
     * getDriveStatusState never returns this constant; it carries the same forward icon as
     * FORWARD_STOPPED.
     */
    DEFAULT_STATE(-1,
            new int[]{R.drawable.rot_icon_cw_dblue},
            -1),

    FORWARD_STOPPED(0,
            new int[]{R.drawable.rot_icon_cw_dblue},
            -1),

    FORWARD_STOPPED_START_INHIBITED(1,
            new int[]{R.drawable.rot_icon_deny_cw_dblue},
            -1),

    /**
     * This state and its reverse twin are the only ones with two drawables: the plain arrow first,
     * then the deny arrow.
     */
    FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED(2,
            new int[]{R.drawable.rot_icon_cw_dblue, R.drawable.rot_icon_deny_cw_dblue},
            -1),

    FORWARD_RUNNING_AT_REFERENCE(3,
            new int[]{R.drawable.rot_icon_cw_dblue},
            R.anim.spinning_forward),

    FORWARD_RUNNING_NOT_AT_REFERENCE(4,
            new int[]{R.drawable.rot_icon_non_ref_cw_dblue},
            R.anim.spinning_forward),

    /**
     * The drive is at a zero reference, so the icon blinks instead of spinning.
     */
    FORWARD_RUNNING_AT_REFERENCE_ZERO(5,
            new int[]{R.drawable.rot_icon_cw_dblue},
            R.anim.blinking),

    FORWARD_FAULTED(6,
            new int[]{R.drawable.rot_icon_deny_cw_dblue},
            -1),

    REVERSE_STOPPED(7,
            new int[]{R.drawable.rot_icon_acw_dblue},
            -1),

    REVERSE_STOPPED_START_INHIBITED(8,
            new int[]{R.drawable.rot_icon_deny_acw_dblue},
            -1),

    REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED(9,
            new int[]{R.drawable.rot_icon_acw_dblue, R.drawable.rot_icon_deny_acw_dblue},
            -1),

    REVERSE_RUNNING_AT_REFERENCE(10,
            new int[]{R.drawable.rot_icon_acw_dblue},
            R.anim.spinning_reverse),

    REVERSE_RUNNING_NOT_AT_REFERENCE(11,
            new int[]{R.drawable.rot_icon_non_ref_acw_dblue},
            R.anim.spinning_reverse),

    REVERSE_RUNNING_AT_REFERENCE_ZERO(12,
            new int[]{R.drawable.rot_icon_acw_dblue},
            R.anim.blinking),

    REVERSE_FAULTED(13,
            new int[]{R.drawable.rot_icon_deny_acw_dblue},
            -1),

    NON_ROTATING_STOPPED(14,
            new int[]{R.drawable.number_zero_dblue},
            -1),

    NON_ROTATING_RUNNING_AT_SETPOINT(15,
            new int[]{R.drawable.number_one_dblue},
            -1),

    NON_ROTATING_INHIBITED(16,
            new int[]{R.drawable.rot_icon_deny_cw_dblue},
            -1),

    /**
     * This reuses state id 6 from FORWARD_FAULTED, so getStateId alone cannot tell these two
     * constants apart.
     */
    NON_ROTATING_FAULT(6,
            new int[]{R.drawable.rot_icon_deny_cw_dblue},
            -1),

    MAGNETIZATION(17,
            new int[]{R.drawable.magnet_icon_dblue},
            -1),

    PRE_HEATING(18,
            new int[]{R.drawable.swirl_icon_dblue},
            -1),

    PID_SLEEP(19,
            new int[]{R.drawable.sleep_icon_dblue},
            -1);


    // Resource identifier for drawable and possible animation
    private final int mStateId, mAnimId;
    /**
     * getDrawableResId returns this same array, so changing its contents changes the constant for
     * every caller.
     */
    private final int[] mDrawableResId;

    DriveStatusState(int stateId, int[] drawableResId, int animId) {
        mStateId = stateId;
        mDrawableResId = drawableResId;
        mAnimId = animId;
    }

    /**
     * drvStatus must be non-null. Each call reads the current actual reference value from the
     * DriveModel singleton, so two calls with the same status can give different states.
     */
    public static DriveStatusState getDriveStatusState(DriveStatus drvStatus) {

        // helper variable - for determining if we are at zero reference value, or some other
        double refValue = DriveModel.getInstance().getReferenceSpeed().getActualReferenceValue();

        // state of non rotating machine..
        if (drvStatus.isDriveNonRotating()) {
            // Fault is checked before running, so a drive that reports both faulted and running
            // shows the fault icon.
            if (drvStatus.isFault()) { // has fault
                return NON_ROTATING_FAULT;
            }
            // Running is checked before inhibit, so a running drive with an inhibit flag still
            // shows as running at setpoint.
            if (drvStatus.isRunning()) { // running at reference?
                return NON_ROTATING_RUNNING_AT_SETPOINT;
            }
            if (drvStatus.isInhibit()) { // has inhibit
                return NON_ROTATING_INHIBITED;
            }
            return NON_ROTATING_STOPPED; // else
        }
        // we are in any other state then a non-rotating machine

        if (drvStatus.isFault()) { // faulted
            // faulted - check direction
            if (drvStatus.isDirectionReverse()) {
                return REVERSE_FAULTED;
            } else {
                return FORWARD_FAULTED;
            }
        } else if (drvStatus.isRunning()) { // running
            if (drvStatus.isInReference()) { // is reference == at reference
                // This is an exact double comparison. For example, refValue 0.0 with the reverse
                // flag set still returns FORWARD_RUNNING_AT_REFERENCE_ZERO, because the zero
                // branch ignores direction.
                if (refValue != 0) {
                    if (drvStatus.isDirectionReverse())
                        return REVERSE_RUNNING_AT_REFERENCE;
                    else
                        return FORWARD_RUNNING_AT_REFERENCE;
                } else {
                    return FORWARD_RUNNING_AT_REFERENCE_ZERO; // reference == 0, and at reference
                }
            } else { // not at reference
                // When the drive is not at reference, direction comes from the status flag and not
                // from the reference sign.
                if (drvStatus.isDirectionReverse()) {
                    return REVERSE_RUNNING_NOT_AT_REFERENCE;
                } else {
                    return FORWARD_RUNNING_NOT_AT_REFERENCE;
                }
            }
        } else {
            // not faulted or running. We should be stopped or in start inhibit state
            // check direction
            if (drvStatus.isInhibit()) { // has inhibit
                if (drvStatus.isStarted()) {
                    // A stopped drive has no direction flag check here, so the reference sign
                    // decides: 0 counts as forward and -50 gives the reverse state.
                    if (refValue >= 0) {
                        return FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED;
                    } else {
                        return REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED;
                    }
                } else {
                    if (refValue >= 0) {
                        return FORWARD_STOPPED_START_INHIBITED;
                    } else {
                        return REVERSE_STOPPED_START_INHIBITED;
                    }
                }
            } else {
                // With no fault, no running and no inhibit, only the reference sign chooses
                // between the two stopped icons.
                if (refValue >= 0) {
                    return FORWARD_STOPPED;
                } else {
                    return REVERSE_STOPPED;
                }
            }
        }
    }

    public int getStateId() {
        return mStateId;
    }

    public int[] getDrawableResId() {
        return mDrawableResId;
    }

    /**
     * This returns -1 when the state has no animation, so callers must check for it before loading
     * an animation.
     */
    public int getAnimationId() {
        return mAnimId;
    }

}
