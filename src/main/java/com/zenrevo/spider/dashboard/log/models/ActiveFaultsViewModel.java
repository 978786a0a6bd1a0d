/*
 * Holds the list of active faults for data-bound views, along with a count and a pluralized title
 * built from that count through the app's resources. setNumActiveFaults stores the count, rebuilds
 * the cached title and then raises change notifications, so the title getter never lags behind the
 * count. Before the first call, the title getter returns a fixed resource string instead.
 */
package com.zenrevo.spider.dashboard.log.models;

import android.content.Context;
import android.content.res.Resources;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.model.BaseModel;

/**
 * This class will take the responsibility to store the active faults on UI layer
 */
public class ActiveFaultsViewModel extends BaseModel<ActiveFaultsViewModel> {
    @Bindable
    public final ObservableArrayList<Fault> faults = new ObservableArrayList<>();

    private final Resources mResources;
    private String mFaultQuantityString;
    private int mNumActiveFaults;

    public ActiveFaultsViewModel(Context context) {
        super();
        mResources = context.getResources();
    }

    @Bindable
    public int getNumActiveFaults() {
        return mNumActiveFaults;
    }

    public void setNumActiveFaults(final int numActiveFaults) {
        this.mNumActiveFaults = numActiveFaults;
        this.mFaultQuantityString = getTitleString();
        notifyPropertyChanged(46);
        notifyPropertyChanged(30);
    }

    @Bindable
    public String getFaultQuantityString() {
        return this.mFaultQuantityString == null ? mResources.getString(R.string.log_view_active_warnings_title) : this.mFaultQuantityString;
    }

    private String getTitleString() {
        final int quantity = getNumActiveFaults();
        // The quantity is passed twice, once to pick the plural form and once as the format
        // argument, so with 3 faults the plural entry for 3 is chosen and 3 is filled into it.
        return mResources.getQuantityString(R.plurals.active_faults_plural, quantity, quantity);
    }

}
