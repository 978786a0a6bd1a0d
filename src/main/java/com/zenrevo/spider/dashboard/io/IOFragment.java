/*
 * Shows the drive's inputs and outputs in one list, split across five adapter sections: digital
 * inputs, digital outputs, analog outputs, analog inputs and digital input/outputs. onCreateView
 * seeds the adapter from the current DriveModel summaries. Three listeners, registered in onResume
 * and removed in onPause, then push each later summary to the adapter on the UI thread. Becoming
 * the active tab registers feature set 2 with the service, and becoming inactive unregisters it.
 */
package com.zenrevo.spider.dashboard.io;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.dashboard.DashboardFragment;
import com.zenrevo.spider.drive.io.AnalogInputSummary;
import com.zenrevo.spider.drive.io.DigitalInputSummary;
import com.zenrevo.spider.drive.io.OutputSummary;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

public class IOFragment extends DrivetuneFragment implements DashboardFragment.TabChangeListener {

    /**
     * Created in onCreateView. The listeners use it without a null check, which holds because they
     * are registered only in onResume, after the view exists.
     */
    private IOListAdapter mAdapter;

    public static IOFragment newInstance() {
        return new IOFragment();
    }

    /**
     * Kept as a field so that onPause removes the same instance that onResume added.
     */
    private final ModelChangeListener<AnalogInputSummary> mAISummaryListener = new ModelChangeListener<AnalogInputSummary>() {
        @Override
        public void onChange(final AnalogInputSummary summary) {
            final Activity activity = getActivity();

            // A change arriving after the fragment is detached is dropped, because getActivity
            // returns null.
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(() -> mAdapter.updateAnalogInput(summary.getAnalogInputs()));
        }
    };

    /**
     * A single digital input summary carries both the digital input list and the digital
     * input/output list, so both sections are updated from one change.
     */
    private final ModelChangeListener<DigitalInputSummary> mDISummaryListener = new ModelChangeListener<DigitalInputSummary>() {
        @Override
        public void onChange(final DigitalInputSummary summary) {
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(() -> {
                mAdapter.updateDigitalInput(summary.getDigitalInputs());
                mAdapter.updateDigitalInputOutput(summary.getDigitalInputOutputs());
            });
        }
    };

    /**
     * Analog and digital outputs share one summary, so both output sections are updated together.
     */
    private final ModelChangeListener<OutputSummary> mOutputSummaryListener = new ModelChangeListener<OutputSummary>() {
        @Override
        public void onChange(final OutputSummary summary) {
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(() -> {
                mAdapter.updateAnalogOutput(summary.getAnalogOutputs());
                mAdapter.updateDigitalOutput(summary.getDigitalOutputs());
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.fragment_io, container, false);
        RecyclerViewWithPlaceholder mRecyclerView = mRootView.findViewById(R.id.io_list);
        mRecyclerView.setEmptyView(mRootView.findViewById(R.id.empty_view));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new IOListAdapter();

        // Seeding shows the last known values at once instead of leaving the list empty until the
        // next model change.
        mAdapter.updateDigitalInput(DriveModel.getInstance().getDigitalInputSummary().getDigitalInputs());
        mAdapter.updateDigitalOutput(DriveModel.getInstance().getOutputSummary().getDigitalOutputs());
        mAdapter.updateAnalogOutput(DriveModel.getInstance().getOutputSummary().getAnalogOutputs());
        mAdapter.updateAnalogInput(DriveModel.getInstance().getAnalogInputSummary().getAnalogInputs());
        mAdapter.updateDigitalInputOutput(DriveModel.getInstance().getDigitalInputSummary().getDigitalInputOutputs());

        mRecyclerView.setAdapter(mAdapter);
        addCellDivider(mRecyclerView);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Changes that happen between onCreateView and this registration, or while paused, are not
        // pushed. The list keeps the seeded or last pushed values.
        DriveModel.getInstance().getAnalogInputSummary().addListener(mAISummaryListener);
        DriveModel.getInstance().getDigitalInputSummary().addListener(mDISummaryListener);
        DriveModel.getInstance().getOutputSummary().addListener(mOutputSummaryListener);
    }
    @Override
    public void onPause() {
        super.onPause();

        DriveModel.getInstance().getAnalogInputSummary().removeListener(mAISummaryListener);
        DriveModel.getInstance().getDigitalInputSummary().removeListener(mDISummaryListener);
        DriveModel.getInstance().getOutputSummary().removeListener(mOutputSummaryListener);
    }

    @Override
    public void onBecomeActiveTab() {
        // Registration follows tab visibility, not the fragment lifecycle. onPause does not
        // unregister the feature set.
        Drivetune.getInstance().getService().registerFeatureSet(2);
    }

    @Override
    public void onBecomeInactiveTab() {
        Drivetune.getInstance().getService().unregisterFeatureSet(2);
    }
}
