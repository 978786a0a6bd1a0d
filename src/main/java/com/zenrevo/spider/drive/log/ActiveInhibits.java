package com.zenrevo.spider.drive.log;

import android.util.Log;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for active inhibits.
 */
public class ActiveInhibits extends BaseModel<ActiveInhibits> {

    private static final String TAG = ActiveInhibits.class.getSimpleName();
    /**
     * The list of active inhibits.
     */
    private List<Inhibit> mActiveInhibits = new ArrayList<>(0);


    /**
     * Checks if starts are inhibited.
     *
     * @return {@code true} if starts are inhibited or the check failed.
     */
    public static boolean hasActiveInhibits() {
        // Unlike ActiveFaults.hasActiveInhibits, no connection check is made here; any exception
        // from the API is logged instead.
        try {
            return DriveApiWrapper.getInstance().getActiveStartsInhibit();
        } catch (Exception e) {
            Log.e(TAG, "Error in hasActiveInhibits", e);
            // If the query fails, the method answers that starts are inhibited, so callers lean
            // toward blocking a start.
            return true;
        }
    }


    /**
     * Replaces the internal list of active inhibits with a new list.
     *
     * @param activeInhibits A list containing all active inhibits. Must not be {@code null}.
     * @throws IllegalArgumentException if the specified List is {@code null}.
     */
    public void replaceActiveInhibits(final List<Inhibit> activeInhibits) {
        if (activeInhibits == null) {
            throw new IllegalArgumentException("activeInhibits can't be null.");
        }
        // The caller's list is kept as is; null is refused so getActiveInhibits never returns
        // null.
        mActiveInhibits = activeInhibits;

    }


    /**
     * Returns a list containing all active inhibits.
     *
     * @return A list containing all active inhibits.
     */
    public List<Inhibit> getActiveInhibits() {

        return mActiveInhibits;
    }
}
