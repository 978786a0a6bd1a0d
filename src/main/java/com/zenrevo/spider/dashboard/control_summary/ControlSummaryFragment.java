/*
 * Shows the drive's control summary and reference source as a list of label/value rows.
 * onCreateView starts the refresh spinner and posts a request to the drive. The replies arrive
 * through two model listeners, which are registered in onResume and removed in onPause. Each reply
 * is moved onto the UI thread and written into dataSource under a fixed row index.
 * refreshAdapterData then rebuilds the adapter's list from all stored rows. A swipe refresh, or a
 * local/remote change event while this tab is active, shows the spinner again and sends a new
 * request.
 */
package com.zenrevo.spider.dashboard.control_summary;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.eventbus.ControlPanelEvent;
import com.zenrevo.spider.dashboard.DashboardFragment;
import com.zenrevo.spider.drive.ControlSummary;
import com.zenrevo.spider.drive.ReferenceSourceBase;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import com.zenrevo.spider.drive.model.driveoperation.DriveOperationModeLoader;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;
import com.zenrevo.spider.utility.DriveConstants;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.DriveNameFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlSummaryFragment extends DrivetuneFragment implements DashboardFragment.TabChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = ControlSummaryFragment.class.getSimpleName();
    /**
     * Context key passed to every DriveNameFormatter lookup, for both labels and values.
     */
    private final static String KEY = "control.summary";

    /**
     * These indexes are both the dataSource keys and the BasicRowItem ids, so they fix the display
     * order. The reference source row, at 5, always sorts last.
     */
    private final static int IDX_CONTROL_FROM = 1;
    private final static int IDX_IN_1 = 2;
    private final static int IDX_IN_2 = 3;
    private final static int IDX_IN_3 = 4;
    private final static int IDX_REF_SOURCE_LINE = 5;

    private SwipeRefreshLayout mRefreshLayout;
    private BasicItemAdapter mAdapter;
    /**
     * Entries persist between replies. A row goes away only through an explicit remove, so a row
     * the drive stops sending keeps its last value.
     */
    private final SparseArray<Pair<String, String>> dataSource = new SparseArray<>();
    /**
     * Toggled by the tab callbacks and read only by the local/remote event handler.
     */
    private boolean isActiveFragment = false;

    /**
     * Held in fields so that the same listener instance reaches both addListener and
     * removeListener. A fresh method reference per call would not be removed.
     */
    private final ModelChangeListener<ReferenceSourceBase> mReferenceSourceListener = this::parseReferenceSourceData;
    private final ModelChangeListener<ControlSummary> mControlSummaryListener = this::parseControlSummaryData;

    public static ControlSummaryFragment newInstance() {
        return new ControlSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_control_source, container, false);
        RecyclerViewWithPlaceholder mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setEmptyView(mRootView.findViewById(R.id.empty_view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        mAdapter = new BasicItemAdapter(new ArrayList<>(), null);

        mRefreshLayout = mRootView.findViewById(R.id.swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mAdapter);

        // The spinner stays on until the first refreshAdapterData. Posting queues the request on
        // the UI thread instead of sending it while the view is still being built.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.post(this::sendDataLoadMessage);

        addCellDivider(mRecyclerView);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can run many times, and greenrobot EventBus throws if the same subscriber is
        // registered twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Model changes that happen while paused are not applied here. Resuming does not send a
        // new request.
        DriveModel.getInstance().getControlSummary().addListener(mControlSummaryListener);
        DriveModel.getInstance().getReferenceSource().addListener(mReferenceSourceListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        DriveModel.getInstance().getControlSummary().removeListener(mControlSummaryListener);
        DriveModel.getInstance().getReferenceSource().removeListener(mReferenceSourceListener);
    }

    // Asks the drive to send the control summary data
    private void sendDataLoadMessage() {
        // The reply does not come back from this call. It reaches the fragment through the model
        // listeners registered in onResume.
        Drivetune.getInstance().getService().sendDriveApiMessage(
                (byte) DriveConstants.MESS_ID_GET_CONTROL_SUMMARY,
                "",
                "",
                ""
        );
    }

    private void refreshAdapterData() {
        final FragmentActivity activity = getActivity();

        // getActivity is null once the fragment is detached, so a late reply is dropped.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                // The spinner is cleared before the adapter update, so a swallowed exception from
                // updateView still leaves it off.
                mRefreshLayout.setRefreshing(false);
                mAdapter.updateView(generateAdapterData());
            }
            catch (Exception e) {
                // no-op
            }
        });
    }

    private List<BasicRowItem> generateAdapterData() {
        // SparseArray iterates in ascending key order. For example, with input 3 removed the rows
        // come out as ids 1, 2, 3 and 5.
        final List<BasicRowItem> adapterData = new ArrayList<>(dataSource.size());

        for (int i = 0; i < dataSource.size(); i++) {
            final int key = dataSource.keyAt(i);
            final Pair<String, String> row = dataSource.get(key);

            adapterData.add(new BasicRowItem(key, row.first, row.second, false));
        }

        // Re-sorting by id keeps the order tied to the IDX_ constants even if the row construction
        // changes.
        Collections.sort(adapterData, (i1, i2) -> Integer.compare(i1.getId(), i2.getId()));

        return adapterData;
    }

    private void parseControlSummaryData(final ControlSummary data) {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> applyControlSummaryData(data));
    }

    private void applyControlSummaryData(final ControlSummary data) {
        // The Control From label comes from app resources. All other labels are names reported by
        // the drive.
        String key = getString(R.string.control_summary_control_from_name);
        String value = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getControlFrom());

        // SparseArray.append acts as put when the key is not above the current largest key, so a
        // repeated reply replaces the row.
        dataSource.append(IDX_CONTROL_FROM, Pair.create(key, value));

        key = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn1Name());
        value = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn1Value());

        dataSource.append(IDX_IN_1, Pair.create(key, value));

        key = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn2Name());
        value = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn2Value());

        dataSource.append(IDX_IN_2, Pair.create(key, value));

        key = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn3Name());
        value = DriveNameFormatter.getInstance().getLocalizedString(KEY, data.getIn3Value());

        // Input 3 is shown only when its localized name is not the "not selected" text. Otherwise
        // any row from an earlier reply is removed.
        if (!getString(R.string.control_summary_not_selected).equals(key)) {
            dataSource.append(IDX_IN_3, Pair.create(key, value));
        }
        else {
            dataSource.remove(IDX_IN_3);
        }

        refreshAdapterData();
    }

    private void parseReferenceSourceData(final ReferenceSourceBase data) {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // The operation mode is fetched asynchronously, and the callback picks which reference
        // value to display.
        activity.runOnUiThread(() -> DriveOperationModeLoader.getOperationMode(mode -> {
            if (mode == null) {
                // This path returns before refreshAdapterData, so the removal shows only on the
                // next rebuild.
                dataSource.remove(IDX_REF_SOURCE_LINE);
                return;
            }

            // If the chosen mode's value is null or empty, for example SPEED with getSpeed() null,
            // nothing is appended. The rebuild still runs and keeps any reference row stored
            // earlier.
            String refValue = "";
            switch (mode) {
                case FREQUENCY:
                    if (data.getFrequency() != null) {
                        refValue = data.getFrequency().getValue();
                    }

                    break;
                case SPEED:
                    if (data.getSpeed() != null) {
                        refValue = data.getSpeed().getValue();
                    }

                    break;
                case TORQUE:
                    if (data.getTorque() != null) {
                        refValue = data.getTorque().getValue();
                    }

                    break;
                default:
                    break;
            }

            if (null != refValue && !refValue.isEmpty()) {
                // The label is the mode's own value string, localized like the reference value.
                String key = mode.getValue();
                Pair<String, String> row = Pair.create(DriveNameFormatter.getInstance().getLocalizedString(KEY, key), DriveNameFormatter.getInstance().getLocalizedString(KEY, refValue));

                dataSource.append(IDX_REF_SOURCE_LINE, row);
            }

            refreshAdapterData();
        }));
    }

    @Override
    public void onRefresh() {
        // mAdapter is null until onCreateView runs, so a refresh before then does nothing.
        if (mAdapter == null) {
            return;
        }

        mRefreshLayout.setRefreshing(true);
        // dataSource is not cleared. The next reply rebuilds the list from every stored row,
        // including rows that reply did not resend.
        mAdapter.updateView(null);
        sendDataLoadMessage();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlPanelEvent.LocalRemoteChanged event) {
        if(isActiveFragment) {
            onRefresh();
        }
    }

    @Override
    public void onBecomeActiveTab() {
        isActiveFragment = true;
    }

    @Override
    public void onBecomeInactiveTab() {
        isActiveFragment = false;
    }
}
