/*
 * Maps a drive's status flags and its current measurement value to one of a fixed set of run
 * states. Each state carries a state code, one or two drawable resource ids and either a reference
 * attribute id or -1. fromStatus reads the measurement from the DriveModel singleton, then checks
 * the flags in a fixed priority: busy first, then paused, updating and online. Where the flags
 * leave the direction open, the ready flag or the measurement's sign picks forward or reverse.
 * Callers then read the drawables and the reference type from the returned constant.
 */
package drivestate;

import app.bluetooth.AttrRes;
import app.bluetooth.DrawableRes;
import app.drive2.DriveFlags;
import app.drive2.DriveMeasurement;

import com.zenrevo.spider.drive.model.DriveModel;

/**
 * Define the run state of drive (forward, reverse, stop, fault, pre-heating, etc.).
 */
public enum DriveRunState {

    /**
     * Returned when fromStatus gets a null status; it uses state code -1 and the plain forward
     * drawable.
     */
    DEFAULT_STATE           (-1,  new int[]{DrawableRes.icForward},          -1),
    FORWARD_STOPPED         (0,   new int[]{DrawableRes.icForward},          -1),
    FORWARD_STOPPED_START_INHIBITED(1, new int[]{DrawableRes.icForwardInhibited},    -1),
    /**
     * The start-commanded-but-inhibited states carry two drawables, the plain direction icon and
     * the inhibited one, whereas every other constant carries one.
     */
    FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED(2,new int[]{DrawableRes.icForward, DrawableRes.icForwardInhibited},    -1),
    /**
     * Rotating running states hold an AttrRes id naming their reference type; all other states
     * hold -1 in that slot.
     */
    FORWARD_RUNNING_AT_REFERENCE(3,   new int[]{DrawableRes.icForward},          AttrRes.forwardReference),
    FORWARD_RUNNING_NOT_AT_REFERENCE(4,   new int[]{DrawableRes.icForwardNotAtReference},          AttrRes.forwardReference),
    FORWARD_RUNNING_AT_REFERENCE_ZERO(5,  new int[]{DrawableRes.icForward},          AttrRes.zeroReference),
    FORWARD_FAULTED         (6,   new int[]{DrawableRes.icForwardInhibited},          -1),
    REVERSE_STOPPED         (7,   new int[]{DrawableRes.icReverse},          -1),
    REVERSE_STOPPED_START_INHIBITED(8, new int[]{DrawableRes.icReverseInhibited},    -1),
    REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED(9,new int[]{DrawableRes.icReverse, DrawableRes.icReverseInhibited},    -1),
    REVERSE_RUNNING_AT_REFERENCE(10,  new int[]{DrawableRes.icReverse},          AttrRes.reverseReference),
    REVERSE_RUNNING_NOT_AT_REFERENCE(11,  new int[]{DrawableRes.icReverseNotAtReference},          AttrRes.reverseReference),
    REVERSE_RUNNING_AT_REFERENCE_ZERO(12, new int[]{DrawableRes.icReverse},          AttrRes.zeroReference),
    REVERSE_FAULTED         (13,  new int[]{DrawableRes.icReverseInhibited},          -1),
    NON_ROTATING_STOPPED    (14,  new int[]{DrawableRes.icNonRotatingStopped},           -1),
    NON_ROTATING_RUNNING_AT_SETPOINT(15, new int[]{DrawableRes.icNonRotatingRunning},    -1),
    NON_ROTATING_INHIBITED  (16,  new int[]{DrawableRes.icForwardInhibited},          -1),
    /**
     * Shares state code 6 and the inhibited drawable with FORWARD_FAULTED, so only the constant
     * itself tells the two apart.
     */
    NON_ROTATING_FAULT      (6,   new int[]{DrawableRes.icForwardInhibited},          -1),
    MAGNETIZATION           (17,  new int[]{DrawableRes.icMagnetization},          -1),
    PRE_HEATING             (18,  new int[]{DrawableRes.icPreHeating},          -1),
    PID_SLEEP               (19,  new int[]{DrawableRes.icPidSleep},          -1);

    private final int stateCode;
    private final int[] statusBits;
    private final int referenceType;

    DriveRunState(int stateCode, int[] statusBits, int referenceType) {
        this.stateCode = stateCode;
        this.statusBits = statusBits;
        this.referenceType = referenceType;
    }

    public int getReferenceType() {
        return referenceType;
    }

    /**
     * Returns the constant's own array, not a copy.
     */
    public int[] getStatusBits() {
        return statusBits;
    }

    public static DriveRunState fromStatus(DriveFlags status) {
        DriveMeasurement dMeasurement = DriveModel.getInstance().getMeasurement();
        // A missing measurement counts as 0, which the checks below treat as forward when stopped
        // and as the zero-reference case when running.
        double val = dMeasurement == null ? 0 : dMeasurement.getValue();

        if (status == null) {
            return DEFAULT_STATE;
        }

        // Busy outranks every other flag; within it the first true flag among paused, updating and
        // online decides, and neither direction nor measurement is consulted.
        if (status.isBusy()) {
            if (status.isPaused()) {
                return NON_ROTATING_FAULT;
            } else if (status.isUpdating()) {
                return NON_ROTATING_RUNNING_AT_SETPOINT;
            } else if (status.isOnline()) {
                return NON_ROTATING_INHIBITED;
            } else {
                return NON_ROTATING_STOPPED;
            }
        } else {
            if (status.isPaused()) {
                // While paused, the ready flag alone picks reverse over forward.
                if (status.isReady()) {
                    return REVERSE_FAULTED;
                } else {
                    return FORWARD_FAULTED;
                }

            } else if (status.isUpdating()) {
                if (status.isEnabled()) {
                    // With enabled set, a measurement of exactly 0 gives
                    // FORWARD_RUNNING_AT_REFERENCE_ZERO whatever the ready flag says; any other
                    // value, positive or negative, lets ready pick reverse.
                    if (val != 0) {
                        if (status.isReady()) {
                            return REVERSE_RUNNING_AT_REFERENCE;
                        } else {
                            return FORWARD_RUNNING_AT_REFERENCE;
                        }
                    } else {
                        return FORWARD_RUNNING_AT_REFERENCE_ZERO;
                    }
                } else {
                    if (status.isReady()) {
                        return REVERSE_RUNNING_NOT_AT_REFERENCE;
                    } else {
                        return FORWARD_RUNNING_NOT_AT_REFERENCE;
                    }
                }
            } else {
                // Stopped states take their direction from the measurement's sign rather than the
                // ready flag, with 0 and above meaning forward; e.g. online, not faulted, value
                // -3.5 gives REVERSE_STOPPED_START_INHIBITED.
                if (status.isOnline()) {
                    if (status.isFaulted()) {
                        if (val >= 0) {
                            return FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED;
                        } else {
                            return REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED;
                        }
                    } else {
                        if (val >= 0) {
                            return FORWARD_STOPPED_START_INHIBITED;
                        } else {
                            return REVERSE_STOPPED_START_INHIBITED;
                        }
                    }
                } else {
                    if (val >= 0) {
                        return FORWARD_STOPPED;
                    } else {
                        return REVERSE_STOPPED;
                    }
                }
            }
        }
    }


}
