/*
 * Adapters for the four RecyclerViews are filled from DriveModel's cached lists when the view is
 * built. resumeLoading then attaches four LogListeners whose results are passed to the UI thread,
 * where each update method replaces an adapter's rows only when the contents changed.
 * refreshPending is set whenever a log request goes to the drive and cleared only when
 * updateLogEntries runs, so list updates start at most one automatic log request at a time. Fault
 * reset runs on a background executor and reports back through the main handler.
 */
package ui.logview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FaultAdapter;
import adapters.LogEntryAdapter;
import adapters.WarningAdapter;

import app.ui.binding.ContentListBinding;

import cells.CellLayout;
import cells.CompositeLayout;
import cells.DividerCell;
import cells.FooterCell;
import cells.HeaderCell;
import cells.ItemCell;

import com.zenrevo.spider.dashboard.log.LogDetailActivity;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import dashboard.DashboardFragment;

import com.zenrevo.spider.drive.model.DriveModel;
import app.drive.model.LogListener;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.menu.ActiveFaults;
import app.menu.ActiveInhibitList;
import app.menu.ActiveStatusList;
import app.menu.ActiveWarnings;
import app.menu.DeviceItem;
import app.menu.FaultEntry;
import app.menu.IconItem;
import app.menu.InhibitEntry;
import model.LogEntry;

import ui.popup.FloatingNotificationDialog;

import res.Colors;
import res.Drawables;
import res.Layouts;
import res.Strings;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import app.util.DriveConstants;

import widgets.ItemClickSupport;

/**
 * Shows active faults, warnings and inhibits and the drive's event log. Each list is refreshed
 * from listeners registered on DriveModel.
 */
public class LogViewFragment extends DrivetuneTemplateFragment
        implements DashboardFragment.FeatureSetListener {


    private ContentListBinding binding;
    private LogEntryAdapter logEntryAdapter;
    private FaultAdapter faultAdapter;
    private WarningAdapter warningAdapter;
    /**
     * True from the moment a log request is sent, or a cached redisplay is forced, until
     * updateLogEntries finishes. It blocks further automatic requests and forces the next log
     * update to rebuild the list.
     */
    private boolean refreshPending;


    /**
     * Each click listener forwards to a handler that calls openLogDetail with its list's type
     * code: 0 for faults, 1 for warnings, 2 for inhibits, 3 for log entries.
     */
    private final ItemClickSupport.OnItemClickListener faultClickListener = (recyclerView, position, view) -> onFaultItemClick(recyclerView, position, view);

    private final ItemClickSupport.OnItemClickListener warningClickListener = (recyclerView, position, view) -> onWarningItemClick(recyclerView, position, view);

    private final ItemClickSupport.OnItemClickListener inhibitClickListener = (recyclerView, position, view) -> onInhibitItemClick(recyclerView, position, view);

    private final ItemClickSupport.OnItemClickListener logClickListener = (recyclerView, position, view) -> onLogItemClick(recyclerView, position, view);


    /**
     * Listeners are kept in fields so that subscribe removes exactly the instances resumeLoading
     * added; each casts the result to the type its DriveModel list delivers.
     */
    private final LogListener faultsListener = result -> onFaultsLoaded((ActiveFaults) result);

    private final LogListener inhibitsListener = result -> onInhibitsLoaded((ActiveInhibitList) result);

    private final LogListener warningsListener = result -> onWarningsLoaded((ActiveWarnings) result);

    private final LogListener logEntriesListener = result -> onLogEntriesLoaded((ActiveStatusList) result);


    public LogViewFragment() {
        refreshPending = false;
    }


    public static LogViewFragment newInstance() {
        return new LogViewFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any activity that is not the template activity type throws
        // ClassCastException here; the inherited mContext later supplies the reset notification's
        // colour.
        mContext = (DrivetuneTemplateActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapters must exist before inflation, because the binding receives them right after.
        initAdapters(inflater.getContext());

        binding = DataBindingUtil.inflate(inflater, Layouts.logViewFragment, container, false);
        binding.setFaultAdapter(faultAdapter);
        binding.setWarningAdapter(warningAdapter);
        binding.setLogAdapter(logEntryAdapter);

        // Only the log list has an empty view; updateTitle sets its text.
        binding.logList.setEmptyView(binding.emptyView);

        binding.faultList.setLayoutManager(
                new LinearLayoutManager(getContext()));
        // Each of the four lists gets a linear layout manager, nested scrolling turned off and the
        // same cell divider.
        binding.faultList.setNestedScrollingEnabled(false);
        addCellDivider(binding.faultList);

        binding.inhibitList.setLayoutManager(
                new LinearLayoutManager(getContext()));
        binding.inhibitList.setNestedScrollingEnabled(false);
        addCellDivider(binding.inhibitList);

        binding.warningList.setLayoutManager(
                new LinearLayoutManager(getContext()));
        binding.warningList.setNestedScrollingEnabled(false);
        addCellDivider(binding.warningList);

        binding.logList.setLayoutManager(
                new LinearLayoutManager(getContext()));
        binding.logList.setNestedScrollingEnabled(false);
        addCellDivider(binding.logList);

        // Click support is attached per list here and detached from all four in onDestroyView.
        ItemClickSupport.addTo(binding.faultList)
                .setOnItemClickListener(faultClickListener);

        ItemClickSupport.addTo(binding.inhibitList)
                .setOnItemClickListener(inhibitClickListener);

        ItemClickSupport.addTo(binding.warningList)
                .setOnItemClickListener(warningClickListener);

        ItemClickSupport.addTo(binding.logList)
                .setOnItemClickListener(logClickListener);

        // Pull-to-refresh asks for the log again; the spinner stops in updateLogEntries.
        binding.swipeRefresh.setOnRefreshListener(
                () -> startRefresh());

        binding.resetButton.setOnClickListener(
                view -> onResetClicked(view));
        // The toggle starts from the stored preference, and every change is written straight back
        // through LogViewSettings.
        binding.autoRefresh.toggle.setChecked(
                LogViewSettings.getInstance().isAutoRefreshEnabled());
        binding.autoRefresh.toggle.setOnCheckedChangeListener(
                (button, checked) -> onAutoRefreshChanged(button, checked));

        binding.setFragment(this);
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click support added in onCreateView from each list.
        ItemClickSupport.removeFrom(binding.faultList);
        ItemClickSupport.removeFrom(binding.inhibitList);
        ItemClickSupport.removeFrom(binding.warningList);
        ItemClickSupport.removeFrom(binding.logList);
    }


    /**
     * Removes the four listeners that resumeLoading adds, so DriveModel results no longer reach
     * this fragment's lists.
     */
    @Override
    public void subscribe() {
        DriveModel.getInstance().getActiveInhibits().removeListener(inhibitsListener);
        DriveModel.getInstance().getActiveFaults().removeListener(faultsListener);
        DriveModel.getInstance().getActiveWarnings().removeListener(warningsListener);
        DriveModel.getInstance().getLogEntries().removeListener(logEntriesListener);
    }


    @Override
    public void resumeLoading() {
        // Listeners are attached before any refresh is requested, so the reply to startRefresh can
        // reach logEntriesListener.
        DriveModel.getInstance().getActiveInhibits().addListener(inhibitsListener);
        DriveModel.getInstance().getActiveWarnings().addListener(warningsListener);
        DriveModel.getInstance().getActiveFaults().addListener(faultsListener);
        DriveModel.getInstance().getLogEntries().addListener(logEntriesListener);

        // With cached entries, show them right away instead of waiting for the drive
        if (logEntryAdapter.entries.isEmpty()) {
            startRefresh();
        } else {
            // Forcing refreshPending makes updateLogEntries rebuild and sort the list even though
            // the cached entries equal those already in the adapter; that run also clears the
            // flag.
            refreshPending = true;
            logEntriesListener.onResult(
                    DriveModel.getInstance().getLogEntries());
        }

        // Visibility depends only on the faults present at this point; updateFaults does not
        // change it.
        binding.faultContainer.setVisibility(
                faultAdapter.faults.isEmpty() ? View.GONE : View.VISIBLE);
    }


    /**
     * Combines header, item, footer and divider cells, each with a fixed number and a layout
     * resource, into one CompositeLayout.
     */
    public CellLayout createAdapterLayout() {
        return new CompositeLayout(
                new HeaderCell(29, Layouts.headerCell),
                new ItemCell(36, Layouts.itemCell),
                new FooterCell(68, Layouts.footerCell),
                new DividerCell(23, Layouts.dividerCell));
    }


    /**
     * Fills each adapter from DriveModel's last known lists, so the screen has content before any
     * listener fires. Inhibits go into the warning adapter alongside the warnings.
     */
    private void initAdapters(Context context) {
        faultAdapter = new FaultAdapter(context);
        List<FaultEntry> faults = DriveModel.getInstance()
                .getFaults()
                .getItems();
        // addAll returns false for an empty list, so a count is set only when there are items.
        // Null lists from DriveModel are skipped.
        if (faults != null && faultAdapter.faults.addAll(faults)) {
            faultAdapter.setFaultCount(faults.size());
        }

        warningAdapter = new WarningAdapter(context);
        List<DeviceItem> warnings = DriveModel.getInstance()
                .getWarnings()
                .getItems();
        if (warnings != null && warningAdapter.warnings.addAll(warnings)) {
            warningAdapter.setWarningCount(warnings.size());
        }
        List<InhibitEntry> inhibits = DriveModel.getInstance()
                .getInhibits()
                .getItems();
        if (inhibits != null && warningAdapter.inhibits.addAll(inhibits)) {
            warningAdapter.setInhibitCount(inhibits.size());
        }

        logEntryAdapter = new LogEntryAdapter();
        List<LogEntry> logData = DriveModel.getInstance()
                .getLogEntries()
                .getItems();
        // Entries are added unsorted here; they are first sorted when updateLogEntries rebuilds
        // the list.
        if (logData != null && !logData.isEmpty()) {
            logEntryAdapter.entries.addAll(logData);
        }
    }


    private void onFaultItemClick(RecyclerView recyclerView, int position, View view) {
        openLogDetail(position, 0);
    }


    private void onWarningItemClick(RecyclerView recyclerView, int position, View view) {
        openLogDetail(position, 1);
    }


    private void onInhibitItemClick(RecyclerView recyclerView, int position, View view) {
        openLogDetail(position, 2);
    }


    private void onLogItemClick(RecyclerView recyclerView, int position, View view) {
        openLogDetail(position, 3);
    }


    private void updateFaults(ActiveFaults faults) {

        // oldList is the adapter's own list, not a copy, so it must be compared before clear.
        // List.equals is order-sensitive, so a reordering alone counts as a change.
        List<FaultEntry> oldList = faultAdapter.faults;
        List<FaultEntry> newList = faults.getItems();

        // The rows are replaced only when the contents change. Otherwise only the count is updated.
        if (!oldList.equals(newList)) {
            faultAdapter.faults.clear();
            faultAdapter.faults.addAll(newList);
            faultAdapter.setFaultCount(newList.size());
            RecyclerView.Adapter adapter = binding.faultList.getAdapter();
            Objects.requireNonNull(adapter)
                    .notifyDataSetChanged();
        } else {
            faultAdapter.setFaultCount(newList.size());
        }

        // Every faults update, changed or not, may request a fresh event log when auto refresh is
        // on.
        refreshIfNeeded();
    }


    private void onResetClicked(View view) {
        onResetFaults();
    }


    /**
     * Writes each toggle change through LogViewSettings as soon as it happens.
     */
    private static void onAutoRefreshChanged(CompoundButton button, boolean checked) {
        LogViewSettings.getInstance()
                .setAutoRefreshEnabled(checked);
    }


    /**
     * Hands the listener result to the UI thread before any view is touched; when getActivity
     * returns null, the result is dropped.
     */
    private void onFaultsLoaded(ActiveFaults faults) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> updateFaults(faults));
        }
    }


    private void onInhibitsLoaded(ActiveInhibitList inhibits) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> updateInhibits(inhibits));
        }
    }


    /**
     * Same replace-or-count logic as updateFaults, applied to the inhibit rows held by the warning
     * adapter.
     */
    private void updateInhibits(ActiveInhibitList inhibits) {

        List<InhibitEntry> oldList = warningAdapter.inhibits;
        List<InhibitEntry> newList = inhibits.getItems();

        if (!oldList.equals(newList)) {
            warningAdapter.inhibits.clear();
            warningAdapter.inhibits.addAll(newList);
            warningAdapter.setInhibitCount(newList.size());
            RecyclerView.Adapter adapter = binding.inhibitList.getAdapter();
            Objects.requireNonNull(adapter)
                    .notifyDataSetChanged();
        } else {
            warningAdapter.setInhibitCount(newList.size());
        }

        refreshIfNeeded();
    }


    private void onWarningsLoaded(ActiveWarnings warnings) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> updateWarnings(warnings));
        }
    }


    /**
     * Same replace-or-count logic as updateFaults, applied to warnings.
     */
    private void updateWarnings(ActiveWarnings warnings) {

        List<DeviceItem> oldList = warningAdapter.warnings;
        List<DeviceItem> newList = warnings.getItems();

        if (!oldList.equals(newList)) {
            warningAdapter.warnings.clear();
            warningAdapter.warnings.addAll(newList);
            warningAdapter.setWarningCount(newList.size());
            RecyclerView.Adapter adapter = binding.warningList.getAdapter();
            Objects.requireNonNull(adapter)
                    .notifyDataSetChanged();
        } else {
            warningAdapter.setWarningCount(newList.size());
        }

        refreshIfNeeded();
    }


    private void onLogEntriesLoaded(ActiveStatusList logData) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> updateLogEntries(logData));
        }
    }


    private void updateLogEntries(ActiveStatusList logData) {
        // The spinner stops on every log result, changed or not.
        binding.swipeRefresh.setRefreshing(false);

        // Sets compare contents without regard to order or duplicates. The adapter list is kept
        // newest-first while incoming entries need not be, so an order-sensitive comparison would
        // treat every update as a change.
        Set<LogEntry> oldList = new HashSet<>(logEntryAdapter.entries);
        Set<LogEntry> newList = new HashSet<>(logData.getItems());

        // refreshPending forces a rebuild even for identical content, so a requested refresh
        // always re-sorts and redraws.
        if (!oldList.equals(newList) || refreshPending) {
            logEntryAdapter.entries.clear();
            logEntryAdapter.entries.addAll(logData.getItems());
            logEntryAdapter.notifyChange();

            sortLogEntries();

            RecyclerView.Adapter adapter = binding.logList.getAdapter();
            Objects.requireNonNull(adapter)
                    .notifyDataSetChanged();
        }

        updateTitle();
        // Clearing the flag here lets refreshIfNeeded send requests again; every log request stays
        // pending until this point.
        refreshPending = false;
    }


    /**
     * Switches the empty view between the log title with no subtitle and the empty-log title with
     * its subtitle.
     */
    private void updateTitle() {
        boolean isEmpty = logEntryAdapter.entries.isEmpty();
        String title = getString(
                !isEmpty ? Strings.logTitle : Strings.emptyLogTitle);
        String subtitle
                = !isEmpty ? ""
                : getString(Strings.emptyLogSubtitle);

        binding.emptyView.setTitle(title);
        binding.emptyView.setMsg(subtitle);
    }


    /**
     * Joins each entry's detail and extra with a space, parses the result as "yyyy-MM-dd HH:mm:ss"
     * in DriveConstants.LOCALE and compares the dates. If parsing throws, the result is -1.
     */
    private static int compareLogTime(LogEntry item1, LogEntry item2) {
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                DriveConstants.LOCALE);
        try {
            Date date1 = formatter.parse(item1.getDetail() + " " + item1.getExtra());
            Date date2 = formatter.parse(item2.getDetail() + " " + item2.getExtra());
            return date1.compareTo(date2);
        } catch (Exception ignored) {
            return -1;
        }
    }


    /**
     * Negative positions such as RecyclerView.NO_POSITION are ignored. The type code picks the
     * list and the log-type string sent to the detail screen; an unknown code does nothing.
     */
    private void openLogDetail(int position, int type) {
        if (position < 0) {
            return;
        }

        IconItem item;
        String logType;

        switch (type) {
            case 0:
                item = binding.getFaultAdapter()
                        .faults
                        .get(position);
                logType = "log_detail_fault";
                break;
            case 1:
                item = binding.getWarningAdapter()
                        .warnings
                        .get(position);
                logType = "log_detail_warning";
                break;
            case 2:
                item = binding.getWarningAdapter()
                        .inhibits
                        .get(position);
                logType = "log_detail_inhibit";
                break;
            case 3:
                item = binding.getLogAdapter()
                        .entries
                        .get(position);
                logType = "log_detail_log_entry";
                break;
            default:
                return;
        }

        startLogDetailActivity(logType, item);
    }


    /**
     * The detail activity receives the log-type string and the item as a Parcelable under two
     * fixed extra keys.
     */
    private void startLogDetailActivity(String type, Parcelable data) {
        Intent intent = new Intent(getContext(), LogDetailActivity.class);
        intent.putExtra("intent_log_view_extra", type);
        intent.putExtra("intent_log_view_data", data);
        startActivity(intent);
    }


    /**
     * The progress dialog is shown on the calling thread, the drive call runs on the background
     * executor, and the result is shown on the main thread. The dialog is passed along so the last
     * step can dismiss it.
     */
    private void onResetFaults() {
        ProgressDialog progress = ProgressDialog.show(getContext(),
                "",
                getString(Strings.resettingFaults));
        BackgroundExecutor.getInstance()
                .post(() -> resetFaults(progress));
    }


    private void resetFaults(ProgressDialog progress) {
        // Runs on the background executor thread; the result step is posted to the main thread
        // once this call returns.
        DriveApiWrapper.getInstance().resetFault();
        MainHandler.getInstance()
                .post(() -> showResetResult(progress));
    }


    /**
     * Dismisses the progress dialog, requests a fresh log and shows a notification over the
     * fragment's root view that closes itself after one second.
     */
    private void showResetResult(ProgressDialog progress) {
        progress.dismiss();
        startRefresh();
        FloatingNotificationDialog.create((AppCompatActivity) getActivity())
                .setMessage(Strings.resetFaultDone)
                .setActionVisible(false)
                .setBackgroundColor(
                        ContextCompat.getColor(
                                mContext, Colors.notificationBackground))
                .setIcon(Drawables.notificationIcon)
                .setAutoDismissSeconds(1)
                .show(binding.getRoot());
    }


    /**
     * Runs only when auto refresh is on and no request is pending. It sends the same message as
     * startRefresh, but without showing the spinner.
     */
    private void refreshIfNeeded() {
        if (binding.autoRefresh.isChecked()
                && !refreshPending) {
            refreshPending = true;
            mService.sendDriveApiMessage((byte) -79, "", "", "");
        }
    }


    // Asks the drive for the event log again; the answer arrives through logEntriesListener
    private void startRefresh() {
        binding.swipeRefresh.setRefreshing(true);
        // Set before sending, so list updates that arrive in the meantime do not send a second
        // request.
        refreshPending = true;
        mService.sendDriveApiMessage((byte) -79, "", "", "");
    }


    // Newest entries first
    private void sortLogEntries() {
        logEntryAdapter.entries.sort((m1, m2) -> compareLogTime(m1, m2));
        // compareLogTime sorts in ascending order, so reversing turns oldest-first into
        // newest-first.
        java.util.Collections.reverse(logEntryAdapter.entries);
    }
}
