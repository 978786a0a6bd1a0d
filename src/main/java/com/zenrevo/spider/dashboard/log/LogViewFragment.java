/*
 * Shows the drive's active faults, warnings and inhibits and its event log in four recycler lists,
 * each backed by a view model that is filled from the DriveModel singleton when the view is
 * created. While the tab is active, model change listeners push updates; each update is moved to
 * the UI thread and replaces a list only when its contents differ. Pulling to refresh, opening the
 * tab with an empty log, and resetting faults all request the event log from the drive service and
 * set a force flag, so the next log callback rebuilds and re-sorts the list even when nothing
 * changed. Tapping a row opens LogDetailActivity with that item. onBecomeActiveTab and
 * onBecomeInactiveTab rely on onCreateView having already built the binding and models.
 */
package com.zenrevo.spider.dashboard.log;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.data_binder_api.ActiveFaultsBinder;
import com.zenrevo.spider.apis.data_binder_api.ActiveInhibitsBinder;
import com.zenrevo.spider.apis.data_binder_api.ActiveWarningBinder;
import com.zenrevo.spider.apis.data_binder_api.CompositeItemBinder;
import com.zenrevo.spider.apis.data_binder_api.ItemBinder;
import com.zenrevo.spider.apis.data_binder_api.LogBinder;
import com.zenrevo.spider.dashboard.DashboardFragment;
import com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel;
import com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel;
import com.zenrevo.spider.dashboard.log.models.LogViewModel;
import com.zenrevo.spider.databinding.FragmentLogViewBinding;
import com.zenrevo.spider.drive.log.ActiveFaults;
import com.zenrevo.spider.drive.log.ActiveInhibits;
import com.zenrevo.spider.drive.log.ActiveWarnings;
import com.zenrevo.spider.drive.log.DriveEventLog;
import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.log.LogEntry;
import com.zenrevo.spider.drive.log.Warning;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.utility.AppConstants;
import com.zenrevo.spider.utility.DriveConstants;
import com.zenrevo.spider.utility.RecyclerViewClickHandler;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;
import ui.popup.FloatingNotificationDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Listener registration follows tab switches through TabChangeListener, not the fragment
 * lifecycle, so updates reach the lists only while this tab is shown.
 */
public class LogViewFragment extends DrivetuneFragment implements DashboardFragment.TabChangeListener {

    private static final String TAG = LogViewFragment.class.getSimpleName();
    /**
     * Joined with TIME_FORMAT and a space, this gives the pattern "yyyy-MM-dd HH:mm:ss" that
     * sortLogs uses to parse each entry's start date and time.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * initModels creates new view models on every onCreateView, so a recreated view starts from a
     * fresh copy of the DriveModel state.
     */
    private ActiveFaultsViewModel mActiveFaultsViewModel;
    private ActiveWarningsAndInhibitsViewModel mActiveWarningsAndInhibitsViewModel;
    private LogViewModel mLogViewModel;
    private FragmentLogViewBinding mLogViewBinding;

    public static LogViewFragment newInstance() {
        return new LogViewFragment();
    }

    // Payload Used to identify click event on log item with type
    private static final int CLICK_FAULTS = 0;
    /**
     * These values are passed as the view argument of onItemClicked and choose which list the
     * clicked position indexes.
     */
    private static final int CLICK_WARNINGS = 1;
    private static final int CLICK_INHIBITS = 2;
    private static final int CLICK_EVENT_LOG = 3;

    private final RecyclerViewClickHandler.OnItemClickListener mFaultClickListener = (view, position, id) -> onItemClicked(position, CLICK_FAULTS);
    private final RecyclerViewClickHandler.OnItemClickListener mWarningClickListener = (view, position, id) -> onItemClicked(position, CLICK_WARNINGS);
    private final RecyclerViewClickHandler.OnItemClickListener mInhibitClickListener = (view, position, id) -> onItemClicked(position, CLICK_INHIBITS);
    private final RecyclerViewClickHandler.OnItemClickListener mLogItemClickListener = (view, position, id) -> onItemClicked(position, CLICK_EVENT_LOG);

    /**
     * Each listener is held as one instance in a field, so removeListener in onBecomeInactiveTab
     * receives the same object that onBecomeActiveTab added.
     */
    private final ModelChangeListener<ActiveFaults> mFaultsListener = this::onActiveFaultsChange;
    private final ModelChangeListener<ActiveInhibits> mInhibitsListener = this::onInhibitsChange;
    private final ModelChangeListener<ActiveWarnings> mWarningsListener = this::onWarningsChanged;
    /**
     * Set by loadEventLogs and onBecomeActiveTab; the next onEventLogChanged run on the UI thread
     * reads it and clears it.
     */
    private boolean mForceLogRefresh = false;
    private final ModelChangeListener<DriveEventLog> mEventLogListener = this::onEventLogChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The models must exist before the binding is inflated, because they are handed to it on
        // the lines that follow.
        initModels(inflater.getContext());
        mLogViewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_log_view, container, false);
        mLogViewBinding.setFaults(mActiveFaultsViewModel);
        mLogViewBinding.setWarningsAndInhibits(mActiveWarningsAndInhibitsViewModel);
        mLogViewBinding.setLogs(mLogViewModel);

        // The empty view stands in for the log list when it has no rows; onEventLogLoaded sets its
        // text.
        mLogViewBinding.activityLogsRecycler.setEmptyView(mLogViewBinding.emptyView);
        mLogViewBinding.activityActivefaultsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mLogViewBinding.activityActivefaultsRecycler.setNestedScrollingEnabled(false);
        addCellDivider(mLogViewBinding.activityActivefaultsRecycler);

        mLogViewBinding.activityActiveInhibitsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mLogViewBinding.activityActiveInhibitsRecycler.setNestedScrollingEnabled(false);
        addCellDivider(mLogViewBinding.activityActiveInhibitsRecycler);

        mLogViewBinding.activityActiveWarningsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mLogViewBinding.activityActiveWarningsRecycler.setNestedScrollingEnabled(false);
        addCellDivider(mLogViewBinding.activityActiveWarningsRecycler);

        mLogViewBinding.activityLogsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mLogViewBinding.activityLogsRecycler.setNestedScrollingEnabled(false);
        addCellDivider(mLogViewBinding.activityLogsRecycler);

        // Each recycler gets its own handler that routes taps to onItemClicked with its type
        // constant; onDestroyView removes all four.
        RecyclerViewClickHandler.addClickHandler(mLogViewBinding.activityActivefaultsRecycler)
                .setOnItemClickListener(mFaultClickListener);
        RecyclerViewClickHandler.addClickHandler(mLogViewBinding.activityActiveInhibitsRecycler)
                .setOnItemClickListener(mInhibitClickListener);
        RecyclerViewClickHandler.addClickHandler(mLogViewBinding.activityActiveWarningsRecycler)
                .setOnItemClickListener(mWarningClickListener);
        RecyclerViewClickHandler.addClickHandler(mLogViewBinding.activityLogsRecycler)
                .setOnItemClickListener(mLogItemClickListener);

        // A pull-down starts the same event log request used when the tab first opens.
        mLogViewBinding.swipeLayout.setOnRefreshListener(this::loadEventLogs);
        mLogViewBinding.fragmentLogResetFaults.setOnClickListener(view -> onClickResetFaults());
        // Passes the fragment to the layout, giving it access to methods such as itemViewBinder.
        mLogViewBinding.setView(this);

        return mLogViewBinding.getRoot();
    }

    /**
     * Copies the lists the DriveModel holds at this moment. A count is set only when addAll
     * reports a change, so a null or empty list leaves the count at the value the view model
     * starts with.
     */
    private void initModels(Context context) {
        mActiveFaultsViewModel = new ActiveFaultsViewModel(context);
        {
            List<Fault> entries = DriveModel.getInstance().getActiveFaults().getActiveFaults();
            if (entries != null && mActiveFaultsViewModel.faults.addAll(entries)) {
                mActiveFaultsViewModel.setNumActiveFaults(entries.size());
            }
        }

        mActiveWarningsAndInhibitsViewModel = new ActiveWarningsAndInhibitsViewModel(context);
        {
            List<Warning> entries = DriveModel.getInstance().getActiveWarnings().getActiveWarnings();
            if (entries != null && mActiveWarningsAndInhibitsViewModel.mWarnings.addAll(entries)) {
                mActiveWarningsAndInhibitsViewModel.setNumActiveWarnings(entries.size());
            }
        }

        {
            List<Inhibit> entries = DriveModel.getInstance().getActiveInhibits().getActiveInhibits();
            if (entries != null && mActiveWarningsAndInhibitsViewModel.mInhibits.addAll(entries)) {
                mActiveWarningsAndInhibitsViewModel.setNumActiveInhibits(entries.size());
            }
        }

        mLogViewModel = new LogViewModel();
        {
            // Only a non-empty log is copied. No count or sort is applied here; that happens on
            // the next onEventLogChanged that rebuilds the list.
            List<LogEntry> entries = DriveModel.getInstance().getLogEntries().getLogEntryList();
            if (entries != null && !entries.isEmpty()) {
                mLogViewModel.logs.addAll(entries);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a DrivetuneTemplateActivity.
        // onClickResetFaults later uses mContext to resolve a color.
        mContext = (DrivetuneTemplateActivity) context;
    }

    @Override
    public void onDestroyView() {
        // Detaches the click handlers added in onCreateView. The binding is still read here, so it
        // must not be cleared before these calls.
        super.onDestroyView();
        RecyclerViewClickHandler.removeClickHandler(mLogViewBinding.activityActivefaultsRecycler);
        RecyclerViewClickHandler.removeClickHandler(mLogViewBinding.activityActiveInhibitsRecycler);
        RecyclerViewClickHandler.removeClickHandler(mLogViewBinding.activityActiveWarningsRecycler);
        RecyclerViewClickHandler.removeClickHandler(mLogViewBinding.activityLogsRecycler);
    }

    /**
     * One composite binder holds all four row binders, each paired with an integer and its row
     * layout, so a single binder can serve every list in the layout.
     */
    public ItemBinder<BaseModel> itemViewBinder() {
        return new CompositeItemBinder<>(
                new ActiveFaultsBinder(29, R.layout.item_active_fault),
                new ActiveInhibitsBinder(36, R.layout.item_active_inhibit),
                new ActiveWarningBinder(68, R.layout.item_active_warning),
                new LogBinder(23, R.layout.item_log)
        );
    }

    /**
     * The listener may fire off the UI thread, so the work is posted there. If the fragment is
     * detached, getActivity returns null and the update is dropped.
     */
    private void onActiveFaultsChange(ActiveFaults activeFaults) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                List<Fault> faults = mActiveFaultsViewModel.faults;
                // List.equals compares elements in order. For example, a current list [A, B] and a
                // new list [B, A] differ, so the list is rebuilt.
                List<Fault> newFaults = activeFaults.getActiveFaults();
                // Only a change in the listed faults rebuilds the list and notifies the adapter; an
                // equal update leaves the shown rows as they were and only refreshes the count.
                if (!faults.equals(newFaults)) {
                    mActiveFaultsViewModel.faults.clear();
                    mActiveFaultsViewModel.faults.addAll(newFaults);
                    mActiveFaultsViewModel.setNumActiveFaults(newFaults.size());
                    // requireNonNull throws NullPointerException if the recycler has no adapter
                    // yet.
                    Objects.requireNonNull(mLogViewBinding.activityActivefaultsRecycler.getAdapter()).notifyDataSetChanged();
                } else {
                    mActiveFaultsViewModel.setNumActiveFaults(newFaults.size());
                }
            });
        }
    }

    private void onInhibitsChange(ActiveInhibits activeInhibits) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                List<Inhibit> inhibits = mActiveWarningsAndInhibitsViewModel.mInhibits;
                List<Inhibit> newInhibits = activeInhibits.getActiveInhibits();
                // Same rule as for faults: the inhibit rows are replaced only when the list
                // changes.
                if (!inhibits.equals(newInhibits)) {
                    mActiveWarningsAndInhibitsViewModel.mInhibits.clear();
                    mActiveWarningsAndInhibitsViewModel.mInhibits.addAll(newInhibits);
                    mActiveWarningsAndInhibitsViewModel.setNumActiveInhibits(newInhibits.size());
                    Objects.requireNonNull(mLogViewBinding.activityActiveInhibitsRecycler.getAdapter()).notifyDataSetChanged();
                } else {
                    mActiveWarningsAndInhibitsViewModel.setNumActiveInhibits(newInhibits.size());
                }
            });
        }
    }

    private void onWarningsChanged(ActiveWarnings activeWarnings) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                List<Warning> warnings = mActiveWarningsAndInhibitsViewModel.mWarnings;
                List<Warning> newWarnings = activeWarnings.getActiveWarnings();
                // Same rule as for faults: the warning rows are replaced only when the list
                // changes.
                if (!warnings.equals(newWarnings)) {
                    mActiveWarningsAndInhibitsViewModel.mWarnings.clear();
                    mActiveWarningsAndInhibitsViewModel.mWarnings.addAll(newWarnings);
                    mActiveWarningsAndInhibitsViewModel.setNumActiveWarnings(newWarnings.size());
                    Objects.requireNonNull(mLogViewBinding.activityActiveWarningsRecycler.getAdapter()).notifyDataSetChanged();
                } else {
                    mActiveWarningsAndInhibitsViewModel.setNumActiveWarnings(newWarnings.size());
                }
            });
        }
    }

    /**
     * Called by the model when the event log changes, and directly by onBecomeActiveTab.
     */
    private void onEventLogChanged(DriveEventLog logEntries) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The refresh spinner stops on any reply, whether or not the list changes.
                mLogViewBinding.swipeLayout.setRefreshing(false);
                // Sets ignore order and duplicates. With a current log [A, B] and a new log [B, A,
                // A] the sets are equal, so the list is kept unless a refresh was forced. Equality
                // depends on how LogEntry defines equals and hashCode.
                HashSet<LogEntry> log = new HashSet<>(mLogViewModel.logs);
                HashSet<LogEntry> newLog = new HashSet<>(logEntries.getLogEntryList());
                if (!log.equals(newLog) || mForceLogRefresh) {
                    mLogViewModel.logs.clear();
                    // The list is refilled in the order received, then sortLogs puts the newest
                    // entry first before the adapter is notified.
                    mLogViewModel.logs.addAll(logEntries.getLogEntryList());
                    mLogViewModel.updateQuantityString();
                    sortLogs();
                    Objects.requireNonNull(mLogViewBinding.activityLogsRecycler.getAdapter()).notifyDataSetChanged();
                }
                // Runs even when the list is kept, so the empty view text always matches the
                // current list. Clearing the flag afterwards limits a forced rebuild to one
                // callback.
                onEventLogLoaded();
                mForceLogRefresh = false;
            });
        }
    }

    /**
     * Only sends the request. The reply comes back through the log listener, which is registered
     * only while the tab is active, so a reply that arrives after the tab closes does not stop the
     * spinner.
     */
    private void loadEventLogs() {
        mLogViewBinding.swipeLayout.setRefreshing(true);
        mForceLogRefresh = true;
        // The three empty strings are passed as the message arguments, unchanged.
        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_EVENT_LOG, "", "", "");
    }

    private void onEventLogLoaded() {
        // An empty list means the log is still being requested, so the empty view shows the
        // loading title with the event log title beneath it. Otherwise it shows no_data_available
        // with no subtitle.
        boolean noEvents = mLogViewModel.logs.isEmpty();

        String emptyLabel =  getString(noEvents ?
                R.string.loading : R.string.no_data_available);
        String emptySubLabel = noEvents ?
                getString(R.string.log_view_event_log_title) : "";

        mLogViewBinding.emptyView.setTitle(emptyLabel);
        mLogViewBinding.emptyView.setMsg(emptySubLabel);
    }

    /**
     * The comparator builds a new SimpleDateFormat on each comparison because that class keeps
     * parsing state and must not be shared. If either entry fails to parse, the first entry is
     * treated as earlier.
     */
    private void sortLogs() {
        Collections.sort(mLogViewModel.logs, (log1, log2) -> {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, AppConstants.DEFAULT_LOCALE);
            try {
                Date date1 = sdf.parse(log1.getStartDate() + " " + log1.getStartTime());
                Date date2 = sdf.parse(log2.getStartDate() + " " + log2.getStartTime());

                return date1.compareTo(date2);
            } catch (Exception e) {
                return -1;
            }
        });

        // The ascending sort is reversed to show the newest entry first. For example, two entries
        // on the same day at 10:00:00 and 12:30:00 sort to [10:00, 12:30] and are then shown as
        // [12:30, 10:00].
        Collections.reverse(mLogViewModel.logs);
    }

    /**
     * Shows a progress dialog, calls resetFault on the background executor, then returns to the
     * main thread to dismiss the dialog and reload the event log.
     */
    private void onClickResetFaults() {

        ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.please_wait));

        BackgroundExecutor.getInstance().post(() -> {
            DriveApiWrapper.getInstance().resetFault();
            MainHandler.getInstance().post(() -> {
                progressDialog.dismiss();
                loadEventLogs();
                // The success notice needs an AppCompatActivity host. It is anchored to the
                // binding root and closes itself after one second.
                if (getActivity() instanceof AppCompatActivity) {
                    FloatingNotificationDialog.create((AppCompatActivity) getActivity())
                            .setMessage(R.string.success)
                            .setCloseVisible(false)
                            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_600))
                            .setIcon(R.drawable.ic_checkmark)
                            .setAutoDismissSeconds(1)
                            .show(mLogViewBinding.getRoot());
                }
            });
        });
    }

    @SuppressWarnings("SameParameterValue")
    private void onItemClicked(int position, int view) {
        if (position < 0) {
            return;
        }
        switch (view) {
            case CLICK_FAULTS:
                showLogDetailView("log_detail_fault", mLogViewBinding.getFaults().faults.get(position));
                break;
            case CLICK_WARNINGS:
                showLogDetailView("log_detail_warning", mLogViewBinding.getWarningsAndInhibits().mWarnings.get(position));
                break;
            case CLICK_INHIBITS:
                showLogDetailView("log_detail_inhibit", mLogViewBinding.getWarningsAndInhibits().mInhibits.get(position));
                break;
            case CLICK_EVENT_LOG:
                showLogDetailView("log_detail_log_entry", mLogViewBinding.getLogs().logs.get(position));
                break;
            default:
                break;
        }
    }

    /**
     * The logType string tells LogDetailActivity what kind of item it receives, and the item
     * travels in the intent as a Parcelable.
     */
    private void showLogDetailView(String logType, Parcelable data) {
        Intent intent = new Intent(getContext(), LogDetailActivity.class);
        intent.putExtra("intent_log_view_extra", logType);
        intent.putExtra("intent_log_view_data", data);
        startActivity(intent);
    }

    @Override
    public void onBecomeActiveTab() {
        DriveModel.getInstance().getActiveInhibits().addListener(mInhibitsListener);
        DriveModel.getInstance().getActiveWarnings().addListener(mWarningsListener);
        DriveModel.getInstance().getActiveFaults().addListener(mFaultsListener);
        DriveModel.getInstance().getLogEntries().addListener(mEventLogListener);
        if (mLogViewModel.logs.isEmpty()) {
            loadEventLogs();
        } else {
            // Force the list to be rebuilt from the current event log
            mForceLogRefresh = true;
            mEventLogListener.onChange(DriveModel.getInstance().getLogEntries());
        }
        // The reset button container is shown only if faults exist when the tab opens. The fault
        // listener above does not update this visibility later.
        mLogViewBinding.fragmentLogResetFaultsContainer.setVisibility(
                mActiveFaultsViewModel.faults.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBecomeInactiveTab() {
        DriveModel.getInstance().getActiveInhibits().removeListener(mInhibitsListener);
        DriveModel.getInstance().getActiveFaults().removeListener(mFaultsListener);
        DriveModel.getInstance().getActiveWarnings().removeListener(mWarningsListener);
        DriveModel.getInstance().getLogEntries().removeListener(mEventLogListener);
    }

}
