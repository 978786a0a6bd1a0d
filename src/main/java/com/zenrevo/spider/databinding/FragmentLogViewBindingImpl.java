/*
 * Binds a log screen's views to four optional sources: an active-faults model, a log model, a
 * warnings-and-inhibits model and a fragment that supplies the row binder for four lists. Setters
 * and observed-field callbacks only OR bits into the shared mDirtyFlags word and ask for a rebind.
 * executeBindings later takes and clears that word under the object lock, re-reads only the model
 * values whose bits are set, and pushes them into the recyclers, three text views and the reset
 * container's visibility. Bit 0x1000 means "refresh everything", so every mask tested there
 * includes it.
 */
package com.zenrevo.spider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.data_binder_api.ItemBinder;

public class FragmentLogViewBindingImpl extends FragmentLogViewBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry only an id and no binding expression are found by id and placed at these
     * indices of the bindings array; bound views are found by their tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_log_reset_faults, 9);
        sViewsWithIds.put(R.id.empty_view, 10);
    }
    /**
     * These text views have no ids and are reachable only through the bindings array: index 1 gets
     * the fault quantity text, 4 the warnings-and-inhibits text and 7 the log quantity text, as
     * written in executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * Walks the inflated tree once to fill an 11-slot array (indices 0 to 10), which the private
     * constructor casts into typed view fields.
     */
    public FragmentLogViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLogViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable local fields, matching local ids 0 to 6 in onFieldChange;
        // slot 0 is the root swipe layout.
        super(bindingComponent, root, 7
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.zenrevo.spider.widget.RecyclerViewWithPlaceholder) bindings[8]
            , (com.zenrevo.spider.widget.PlaceholderEmptyView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.activityActiveInhibitsRecycler.setTag(null);
        this.activityActiveWarningsRecycler.setTag(null);
        this.activityActivefaultsRecycler.setTag(null);
        this.activityLogsRecycler.setTag(null);
        this.fragmentLogResetFaultsContainer.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.swipeLayout.setTag(null);
        // Stores this binding on the root so it can be looked up from the view, then marks
        // everything dirty so the first pass fills every view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags rather than ORing into them, leaving only 0x1000; every mask in
     * executeBindings contains that bit, so the next pass recomputes everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is waiting for executeBindings to clear it, which includes right after
     * construction.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a binding variable id to its setter; any other id returns false and changes nothing,
     * so callers can tell this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setFaults((com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel) variable);
        }
        else if (42 == variableId) {
            setLogs((com.zenrevo.spider.dashboard.log.models.LogViewModel) variable);
        }
        else if (70 == variableId) {
            setWarningsAndInhibits((com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel) variable);
        }
        else if (66 == variableId) {
            setView((com.zenrevo.spider.dashboard.log.LogViewFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the model under local id 0 so its property changes reach onFieldChange;
     * registering again replaces the previous model's listener. Bit 0x1 is in every faults mask,
     * so all fault-derived views refresh.
     */
    public void setFaults(@Nullable com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel Faults) {
        updateRegistration(0, Faults);
        this.mFaults = Faults;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    /**
     * Same pattern under local id 1 and bit 0x2; the nested logs list is re-read and registered
     * under id 2 in executeBindings, not here.
     */
    public void setLogs(@Nullable com.zenrevo.spider.dashboard.log.models.LogViewModel Logs) {
        updateRegistration(1, Logs);
        this.mLogs = Logs;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    /**
     * Local id 3 and bit 0x8; the model's two nested lists are registered under ids 4 and 5 during
     * executeBindings.
     */
    public void setWarningsAndInhibits(@Nullable com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel WarningsAndInhibits) {
        updateRegistration(3, WarningsAndInhibits);
        this.mWarningsAndInhibits = WarningsAndInhibits;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    /**
     * The fragment is not registered for changes, so only calling this setter again refreshes the
     * row binder; bit 0x80 drives the itemViewBinder read and all four setItemViewBinder calls.
     */
    public void setView(@Nullable com.zenrevo.spider.dashboard.log.LogViewFragment View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Dispatches by the local id the observable was registered under; true means a bit was set and
     * a rebind follows, false means the change is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFaults((com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel) object, fieldId);
            case 1 :
                return onChangeLogs((com.zenrevo.spider.dashboard.log.models.LogViewModel) object, fieldId);
            case 2 :
                return onChangeLogsLogs((androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.LogEntry>) object, fieldId);
            case 3 :
                return onChangeWarningsAndInhibits((com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel) object, fieldId);
            case 4 :
                return onChangeWarningsAndInhibitsMInhibits((androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Inhibit>) object, fieldId);
            case 5 :
                return onChangeWarningsAndInhibitsMWarnings((androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Warning>) object, fieldId);
            case 6 :
                return onChangeFaultsFaults((androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Fault>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the whole model changed and redoes every fault view. The others set one
     * narrower bit each: 30 sets 0x100 for the quantity text, 31 sets 0x40 for the faults list, 46
     * sets 0x200 for the reset container. Example: a change with id 46 marks 0x200, which only the
     * 0x1201 masks test.
     */
    private boolean onChangeFaults(com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel Faults, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * 55 sets 0x400 for the quantity text; 42 sets 0x4, the same bit the nested list uses, so both
     * replacing the list field and changing its contents rebind the logs recycler.
     */
    private boolean onChangeLogs(com.zenrevo.spider.dashboard.log.models.LogViewModel Logs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change to the list's contents arrives with field id 0 and maps to bit 0x4.
     */
    private boolean onChangeLogsLogs(androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.LogEntry> Logs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * 55 sets 0x800 (quantity text), 69 sets 0x20 (warnings list) and 37 sets 0x10 (inhibits
     * list); the same id 55 as in onChangeLogs is told apart by the local id that routed the
     * change here.
     */
    private boolean onChangeWarningsAndInhibits(com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel WarningsAndInhibits, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Content changes to the inhibits list share bit 0x10 with the model's inhibits field.
     */
    private boolean onChangeWarningsAndInhibitsMInhibits(androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Inhibit> MInhibits, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Content changes to the warnings list share bit 0x20 with the model's warnings field.
     */
    private boolean onChangeWarningsAndInhibitsMWarnings(androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Warning> MWarnings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Content changes to the faults list share bit 0x40 with the model's faults field.
     */
    private boolean onChangeFaultsFaults(androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Fault> Faults, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * All model values are read into locals first and the views are written afterwards; each step
     * is gated by a mask of the bits it depends on.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once, so the whole pass uses the same references even if a setter
        // runs meanwhile.
        com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel faults = mFaults;
        com.zenrevo.spider.dashboard.log.models.LogViewModel logs = mLogs;
        androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.LogEntry> logsLogs = null;
        int numActiveFaultsViewVISIBLEViewGONE = 0;
        int numActiveFaultsViewVISIBLEViewGONENumActiveFaults0Int0Int8 = 0;
        boolean numActiveFaultsInt0 = false;
        java.lang.String faultsFaultQuantityString = null;
        androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Inhibit> warningsAndInhibitsMInhibits = null;
        java.lang.String logsQuantityString = null;
        androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Warning> warningsAndInhibitsMWarnings = null;
        com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel warningsAndInhibits = mWarningsAndInhibits;
        com.zenrevo.spider.dashboard.log.LogViewFragment view = mView;
        androidx.databinding.ObservableArrayList<com.zenrevo.spider.drive.log.Fault> faultsFaults = null;
        java.lang.String warningsAndInhibitsQuantityString = null;
        ItemBinder faultsLogItemViewBinder = null;

        // 0x1341 is the union of 0x1000 and every faults bit; the inner masks narrow it down to
        // each value.
        if ((dirtyFlags & 0x1341L) != 0) {


            if ((dirtyFlags & 0x1101L) != 0) {

                    if (faults != null) {
                        // read faults.faultQuantityString
                        faultsFaultQuantityString = faults.getFaultQuantityString();
                    }
            }
            // A null model counts as 0, which gives GONE; a count of 3 gives VISIBLE. The
            // long-named int holds the count itself.
            if ((dirtyFlags & 0x1201L) != 0) {

                    // read faults.numActiveFaults
                    numActiveFaultsViewVISIBLEViewGONENumActiveFaults0Int0Int8 = ((faults != null) ? faults.getNumActiveFaults() : 0);


                    // read (faults.numActiveFaults) > (0)
                    numActiveFaultsInt0 = ((numActiveFaultsViewVISIBLEViewGONENumActiveFaults0Int0Int8) > (0));
                if((dirtyFlags & 0x1201L) != 0) {
                    if(numActiveFaultsInt0) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read (faults.numActiveFaults) > (0) ? View.VISIBLE : View.GONE
                    numActiveFaultsViewVISIBLEViewGONE = ((numActiveFaultsViewVISIBLEViewGONENumActiveFaults0Int0Int8) > (0)) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                    if (faults != null) {
                        // read faults.faults
                        faultsFaults = faults.faults;
                    }
                    // This runs even when the list is null, which drops the listener on any
                    // previously bound list so that list's changes stop marking this binding
                    // dirty.
                    updateRegistration(6, faultsFaults);
            }
        }
        // Example: after setLogs only 0x2 is set. It matches 0x1406 and then both 0x1006 (list
        // re-read and re-registered) and 0x1402 (quantity text), so the logs recycler and
        // mboundView7 are refreshed further down.
        if ((dirtyFlags & 0x1406L) != 0) {


            if ((dirtyFlags & 0x1006L) != 0) {

                    if (logs != null) {
                        // read logs.logs
                        logsLogs = logs.logs;
                    }
                    updateRegistration(2, logsLogs);
            }
            if ((dirtyFlags & 0x1402L) != 0) {

                    if (logs != null) {
                        // read logs.quantityString
                        logsQuantityString = logs.getQuantityString();
                    }
            }
        }
        // 0x1838 covers the warnings-and-inhibits variable, both of its lists and its quantity
        // text.
        if ((dirtyFlags & 0x1838L) != 0) {


            if ((dirtyFlags & 0x1018L) != 0) {

                    if (warningsAndInhibits != null) {
                        // read warningsAndInhibits.mInhibits
                        warningsAndInhibitsMInhibits = warningsAndInhibits.mInhibits;
                    }
                    updateRegistration(4, warningsAndInhibitsMInhibits);
            }
            if ((dirtyFlags & 0x1028L) != 0) {

                    if (warningsAndInhibits != null) {
                        // read warningsAndInhibits.mWarnings
                        warningsAndInhibitsMWarnings = warningsAndInhibits.mWarnings;
                    }
                    updateRegistration(5, warningsAndInhibitsMWarnings);
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (warningsAndInhibits != null) {
                        // read warningsAndInhibits.quantityString
                        warningsAndInhibitsQuantityString = warningsAndInhibits.getQuantityString();
                    }
            }
        }
        // If the fragment is null the binder stays null, and that null is still passed to all four
        // recyclers below.
        if ((dirtyFlags & 0x1080L) != 0) {

                if (view != null) {
                    // read view.itemViewBinder()
                    faultsLogItemViewBinder = view.itemViewBinder();
                }
        }
        // One binder serves all four lists and is applied before the item lists in the same pass.
        if ((dirtyFlags & 0x1080L) != 0) {

            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItemViewBinder(this.activityActiveInhibitsRecycler, faultsLogItemViewBinder);
            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItemViewBinder(this.activityActiveWarningsRecycler, faultsLogItemViewBinder);
            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItemViewBinder(this.activityActivefaultsRecycler, faultsLogItemViewBinder);
            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItemViewBinder(this.activityLogsRecycler, faultsLogItemViewBinder);
        }
        // Each list is pushed under the same mask as its read above, so the value written is
        // always the one read in this pass.
        if ((dirtyFlags & 0x1018L) != 0) {

            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItems(this.activityActiveInhibitsRecycler, warningsAndInhibitsMInhibits);
        }
        if ((dirtyFlags & 0x1028L) != 0) {

            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItems(this.activityActiveWarningsRecycler, warningsAndInhibitsMWarnings);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItems(this.activityActivefaultsRecycler, faultsFaults);
        }
        if ((dirtyFlags & 0x1006L) != 0) {

            com.zenrevo.spider.apis.data_binder_api.RecyclerViewBindings.setItems(this.activityLogsRecycler, logsLogs);
        }
        // Applies the visibility computed under the same 0x1201 mask.
        if ((dirtyFlags & 0x1201L) != 0) {

            this.fragmentLogResetFaultsContainer.setVisibility(numActiveFaultsViewVISIBLEViewGONE);
        }
        // Each text view is written under the mask of its read, so text that did not change is not
        // reset.
        if ((dirtyFlags & 0x1101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, faultsFaultQuantityString);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, warningsAndInhibitsQuantityString);
        }
        if ((dirtyFlags & 0x1402L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, logsQuantityString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
