/*
 * Shows a refreshable list of drive output signals, a reference speed widget and a drive status
 * header. onCreateView builds the list and triggers onRefresh, which clears the adapter and asks
 * DynamicOutputLoader for a new item list built on a background thread. While the tab is active, a
 * task on mHandler reloads the current items' values and, after each reload finishes, schedules
 * itself again two seconds later. A drive status listener and a feature set registration are held
 * only for that same active period.
 */
package com.zenrevo.spider.dashboard.output;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.dashboard.DashboardFragment;
import com.zenrevo.spider.dashboard.output.header.DriveStatusState;
import com.zenrevo.spider.dashboard.output.header.DriveStatusView;
import com.zenrevo.spider.drive.DriveStatus;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.widget.ActiveReferenceView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

public class DynamicOutputFragment extends DrivetuneFragment implements DashboardFragment.TabChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = DynamicOutputFragment.class.getSimpleName();
    private static final int AUTO_RELOAD_INTERVAL_MILLIS = 2000;

    private Handler mHandler = new Handler();
    private OutputViewAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DriveStatusView mDriveStatusView;
    /**
     * The reload callback reads this on the main thread and the tab callbacks write it; once it is
     * cleared, the next completed reload does not reschedule, which ends the chain.
     */
    private volatile boolean mAutoReloadActive;

    private final ModelChangeListener<DriveStatus> mDriveStatusListener = new ModelChangeListener<DriveStatus>() {
        @Override
        public void onChange(final DriveStatus model) {
            // Status changes are posted onto mHandler so the header view is updated on that
            // handler's thread, whatever thread delivers the change.
            mHandler.post(() -> mDriveStatusView.setState(DriveStatusState.getDriveStatusState(model)));
        }
    };

    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                // Force a process in a background thread.
                mAdapter.reloadParameterData(() -> {
                    if (mAutoReloadActive) {
                        // Removing before posting leaves at most one pending copy of the task, so
                        // each delay is measured from the end of a reload rather than piling up at
                        // a fixed rate.
                        mHandler.removeCallbacks(mRefreshTask);
                        mHandler.postDelayed(mRefreshTask, AUTO_RELOAD_INTERVAL_MILLIS);
                    }
                });
            }
        }
    };

    public static DynamicOutputFragment newInstance() {
        return new DynamicOutputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dynamic_output, container, false);

        final ActiveReferenceView targetSpeedReference = view.findViewById(R.id.dynamic_output_reference);
        targetSpeedReference.setViewModel(DriveModel.getInstance().getReferenceSpeed());

        mDriveStatusView = view.findViewById(R.id.dynamic_output_drive_status);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Setup user defined signal list
        final RecyclerViewWithPlaceholder recyclerView = view.findViewById(R.id.dynamic_output_parameter_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        addCellDivider(recyclerView);

        mAdapter = new OutputViewAdapter();
        recyclerView.setAdapter(mAdapter);

        onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {
        if (this.mAdapter != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Clearing first empties the list while loading; a null result later leaves it empty
            // but still stops the spinner.
            this.mAdapter.updateData(null);
            DynamicOutputLoader.getInstance().loadData(data -> {
                if (data != null) {
                    this.mAdapter.updateData(data);
                }
                this.mSwipeRefreshLayout.setRefreshing(false);
            });
            // The status is read directly here because the listener only reports changes while the
            // tab is active.
            mDriveStatusView.setState(DriveStatusState.getDriveStatusState(DriveModel.getInstance().getDriveStatus()));
        }
    }

    // Tab interface methods.
    @Override
    public void onBecomeActiveTab() {
        mHandler.post(() -> {
            // Start auto reload task.
            mAutoReloadActive = true;
            // The first automatic reload runs two seconds after activation, not immediately.
            mHandler.postDelayed(mRefreshTask, AUTO_RELOAD_INTERVAL_MILLIS);

            // Add drive status listener.
            DriveModel.getInstance().getDriveStatus().addListener(mDriveStatusListener);

            // Register the feature set related with output view to listen for the updates
            Drivetune.getInstance().getService().registerFeatureSet(5);
        });


    }

    @Override
    public void onBecomeInactiveTab() {
        // Remove auto reload task.
        mAutoReloadActive = false;
        // Clearing the flag as well as removing the callback also covers a reload already running
        // in the background, whose completion would otherwise post the task again.
        mHandler.removeCallbacks(mRefreshTask);
        // Remove drive status listener.
        DriveModel.getInstance().getDriveStatus().removeListener(mDriveStatusListener);
        // Unregister the feature set related with output view
        Drivetune.getInstance().getService().unregisterFeatureSet(5);
    }
}
