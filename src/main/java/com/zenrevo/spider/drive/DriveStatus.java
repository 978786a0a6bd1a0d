/*
 * Holds the drive's status flags as bindable properties for UI data binding. Each stored flag has
 * a setter that writes the field and then calls notifyPropertyChanged with its own fixed integer
 * id, so bound views refresh. Local control and remote state are not stored here. They are read
 * from the DriveApiWrapper singleton on every call, and this class sends no change notification
 * for them. isDriveControlCommandAllowed builds on that live state to decide whether drive
 * commands may be issued.
 */
package com.zenrevo.spider.drive;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

/**
 * A model for the status of the drive.
 */
public class DriveStatus extends BaseModel<DriveStatus> {

    /**
     * All flags start false and nothing resets them, so each keeps its last value until its setter
     * is called again.
     */
    private boolean mDcCharged;
    private boolean mDirectionReverse;
    private boolean mDriveNonRotating;
    private boolean mFault;
    private boolean mInhibit;
    private boolean mWarning;
    private boolean mRunning;
    private boolean mStarted;
    private boolean mInReference;
    private boolean mLocalReference;

    @Bindable
    public boolean isDcCharged() {
        return mDcCharged;
    }

    public void setDcCharged(boolean dcCharged) {
        mDcCharged = dcCharged;
        notifyPropertyChanged(14);
    }

    @Bindable
    public boolean isDirectionReverse() { return mDirectionReverse; }

    public void setDirectionReverse(boolean directionReverse) {
        mDirectionReverse = directionReverse;
        notifyPropertyChanged(19);
    }

    @Bindable
    public boolean isDriveNonRotating() {
        return mDriveNonRotating;
    }

    public void setDriveNonRotating(boolean driveNonRotating)  {
        mDriveNonRotating = driveNonRotating;
        notifyPropertyChanged(22);
    }

    @Bindable
    public boolean isFault() {
        return mFault;
    }

    public void setFault(boolean fault) {
        mFault = fault;
        notifyPropertyChanged(29);
    }

    @Bindable
    public boolean isInhibit() {
        return mInhibit;
    }

    public void setInhibit(boolean inhibit) {
        mInhibit = inhibit;
        notifyPropertyChanged(36);
    }

    @Bindable
    public boolean isWarning() {
        return mWarning;
    }

    public void setWarning(boolean warning) {
        mWarning = warning;
        notifyPropertyChanged(68);
    }

    @Bindable
    public boolean isInReference() {
        return mInReference;
    }

    public void setInReference(boolean inReference) {
        mInReference = inReference;
        notifyPropertyChanged(35);
    }

    @Bindable
    public boolean isLocalControl() {
        // Read live from the DriveApiWrapper singleton on each call. Nothing here calls
        // notifyPropertyChanged for it, so bound views are not told through this class when it
        // changes.
        return DriveApiWrapper.getInstance().isLocal();
    }

    @Bindable
    public boolean isLocalReference() {
        return mLocalReference;
    }

    public void setLocalReference(boolean localReference) {
        mLocalReference = localReference;
        notifyPropertyChanged(40);
    }

    @Bindable
    public boolean isRemote() {
        // Always the negation of isLocalControl(), so it uses the same live source and also sends
        // no notification.
        return ! isLocalControl();
    }

    @Bindable
    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean running) {
        mRunning = running;
        notifyPropertyChanged(57);
    }

    @Bindable
    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
        notifyPropertyChanged(61);
    }

    /**
     * @return true, if drive control commands are allowed
     */
    public boolean isDriveControlCommandAllowed() {
        // Evaluates to isLocalControl(): the mLocalReference term can only be true when
        // isLocalControl() already is, so the local-reference flag never changes the result.
        return (mLocalReference && isLocalControl() || isLocalControl());
    }
}
