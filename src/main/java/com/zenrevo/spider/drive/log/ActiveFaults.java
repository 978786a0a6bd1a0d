package com.zenrevo.spider.drive.log;

import androidx.databinding.Bindable;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for the list of active faults.
 */
public class ActiveFaults extends BaseModel<ActiveFaults> {

    /**
     * The list of active faults.
     */
    private List<Fault> mActiveFaults = new ArrayList<>(0);


    /**
     * Checks if a drive is connected and faulted.
     *
     * @return {@code true} if a drive is connected and in fault.
     */
    public static boolean hasActiveFaults() {
        // Short-circuits on the connection check, so the drive API is asked about faults only
        // while connected; when disconnected the result is always false.
        final Drivetune drivetune = Drivetune.getInstance();
        return drivetune.isServicePaired() && DriveApiWrapper.getInstance().isFaulted();
    }


    /**
     * Replaces the internal list of active faults with a new list.
     *
     * @param activeFaults The list with all active faults. Must not be {@code null}.
     * @throws IllegalArgumentException if the specified List is {@code null}.
     */
    public void replaceActiveFaults(final List<Fault> activeFaults) {
        // Guarding null keeps the field non-null for bound views reading getActiveFaults.
        if (activeFaults == null) {
            throw new IllegalArgumentException("The activeFault can't be null.");
        }
        // Keeps the caller's list object rather than a copy, and announces no property change
        // here.
        mActiveFaults = activeFaults;
    }


    /**
     * Returns a list containing all active faults.
     *
     * @return A list containing all active faults.
     */
    @Bindable
    public List<Fault> getActiveFaults() {
        return mActiveFaults;
    }

}
