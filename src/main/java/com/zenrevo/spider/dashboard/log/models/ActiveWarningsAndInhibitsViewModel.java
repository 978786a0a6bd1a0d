/*
 * Holds active warnings and inhibits for data-bound views, with a separate count for each, their
 * sum, and a pluralized title built from the sum. Each setter updates its own count, then
 * recomputes the sum and the cached title from both counts before raising change notifications. As
 * a result, the two setters can be called in any order and the title always reflects both counts.
 * Until either setter runs, the title getter returns a fixed resource string.
 */
package com.zenrevo.spider.dashboard.log.models;

import android.content.Context;
import android.content.res.Resources;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.log.Warning;
import com.zenrevo.spider.drive.model.BaseModel;

/**
 * This class will take the responsibility to store the active warnings and inhibits on UI layer
 */
public class ActiveWarningsAndInhibitsViewModel extends BaseModel<ActiveWarningsAndInhibitsViewModel> {
    @Bindable
    public final ObservableArrayList<Warning> mWarnings = new ObservableArrayList<>();
    @Bindable
    public final ObservableArrayList<Inhibit> mInhibits = new ObservableArrayList<>();

    private final Resources mResources;
    private String mQuantityString;
    private int mNumActiveWarnings;
    private int mNumActiveInhibits;
    /**
     * This derived field equals the sum of the two counts after either setter runs; for 2 warnings
     * and 1 inhibit it holds 3.
     */
    private int mNumActiveWarningsAndInhibits;

    public ActiveWarningsAndInhibitsViewModel(Context context) {
        super();
        mResources = context.getResources();
    }

    @Bindable
    public int getNumActiveWarnings() {
        return mNumActiveWarnings;
    }

    @Bindable
    public int getNumActiveInhibits() {
        return mNumActiveInhibits;
    }

    @Bindable
    public int getNumActiveWarningsAndInhibits() {
        return mNumActiveWarningsAndInhibits;
    }

    @Bindable
    public String getQuantityString() {
        return this.mQuantityString == null ? mResources.getString(R.string.log_view_active_warnings_title) : this.mQuantityString;
    }

    private String getTitleString() {
        final int quantity = getTotal();
        // The sum both picks the plural form and fills in the number, so 2 warnings plus 1 inhibit
        // give the plural text for 3.
        return mResources.getQuantityString(R.plurals.active_notifications_plural, quantity, quantity);
    }

    public void setNumActiveWarnings(final int numWarnings) {
        this.mNumActiveWarnings = numWarnings;
        this.mNumActiveWarningsAndInhibits = getTotal();
        this.mQuantityString = getTitleString();
        notifyPropertyChanged(48);
        notifyPropertyChanged(49);
        notifyPropertyChanged(55);
    }

    public void setNumActiveInhibits(final int numInhibits) {
        this.mNumActiveInhibits = numInhibits;
        this.mNumActiveWarningsAndInhibits = getTotal();
        this.mQuantityString = getTitleString();
        notifyPropertyChanged(47);
        notifyPropertyChanged(49);
        notifyPropertyChanged(55);
    }

    private int getTotal() {
        return this.mNumActiveInhibits + this.mNumActiveWarnings;
    }

}
