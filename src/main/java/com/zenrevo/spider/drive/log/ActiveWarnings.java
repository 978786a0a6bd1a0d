package com.zenrevo.spider.drive.log;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for active warnings.
 */
public class ActiveWarnings extends BaseModel<ActiveWarnings> {

    /**
     * Starts as an empty list, so getActiveWarnings returns an empty list, not null, until
     * replaced.
     */
    private List<Warning> mActiveWarnings = new ArrayList<>(0);


    /**
     * Returns the list of active warnings.
     *
     * @return A list containing all active warnings.
     */
    @Bindable
    public List<Warning> getActiveWarnings() {
        return mActiveWarnings;
    }


    /**
     * Replaces the internal list of active warnings with a new list.
     *
     * @param activeWarnings A list with all active warnings. Must not be {@code null}.
     * @throws IllegalArgumentException if the specified List is {@code null}.
     */
    public void replaceActiveWarnings(final List<Warning> activeWarnings) {
        // Refusing null keeps the bound getter from handing null to the UI.
        if (activeWarnings == null) {
            throw new IllegalArgumentException("The activeWarnings List can't be null.");
        }
        mActiveWarnings = activeWarnings;
    }
}
