/*
 * Shows the drive I/O dashboard. onCreateView builds the adapter and fills it from the drive
 * model's current summaries. onResume attaches three listeners to those summaries and onPause
 * detaches them, so live updates arrive only while the fragment is resumed. Each listener casts
 * its result to the expected record type and posts the adapter update to the UI thread through the
 * host activity. As a FeatureSetListener, it also registers and unregisters feature set 2 with the
 * app service.
 */
package app.parameters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import com.zenrevo.spider.drive.model.DriveModel;
import app.drive.model.LogListener;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import model.AltListPairRecord;
import model.ListPairRecord;
import model.ListRecord;

import pages.DashboardHostFragment;

public class DashboardFragment extends DrivetuneTemplateFragment implements DashboardHostFragment.FeatureSetListener {

	private DashboardAdapter adapter;
	private final LogListener digitalListener;
	private final LogListener analogListener;
	private final LogListener outputListener;

	public static DashboardFragment newInstance() {
		return new DashboardFragment();
	}

	public DashboardFragment() {
		// Receives analog input summaries and replaces the adapter's analog input rows.
		this.analogListener = new LogListener() {

			@Override
			public void onResult(Object result) {
				// The result must be a ListRecord, or the cast throws.
				dispatch((ListRecord) result);
			}

			private void update(ListRecord data) {
				adapter.setAnalogInputs(data.getItems());
			}

			public void dispatch(final ListRecord data) {
				// With no activity attached, the update is dropped. Without an activity, there is
				// no thread to post it to.
				Activity activity = getActivity();
				if (activity != null) {
					// Adapter changes and refreshes have to run on the UI thread, because
					// RecyclerView requires it.
					activity.runOnUiThread(() -> {
						update(data);
					});
				}
			}
		};
		this.digitalListener = new LogListener() {

			@Override
			public void onResult(Object result) {
				dispatch((ListPairRecord) result);
			}

			// Digital input and function block lists come from the same record. Each setter
			// refreshes the list on its own.
			private void update(ListPairRecord data) {
				adapter.setDigitalInputs(data.getPrimary());
				adapter.setFunctionBlocks(data.getSecondary());
			}

			public void dispatch(final ListPairRecord data) {
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(() -> {
						update(data);
					});
				}
			}
		};
		this.outputListener = new LogListener() {

			@Override
			public void onResult(Object result) {
				dispatch((AltListPairRecord) result);
			}

			// The secondary list feeds the gauge rows and the primary list feeds the output rows.
			private void update(AltListPairRecord data) {
				adapter.setAnalogGauges(data.getSecondary());
				adapter.setDigitalOutputs(data.getPrimary());
			}

			public void dispatch(final AltListPairRecord data) {
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(() -> {
						update(data);
					});
				}
			}
		};
	}

	// DashboardHostFragment.FeatureSetListener
	@Override
	public void unregisterFeatures() {
		// Uses the same set id as registerFeatures, so the two calls pair up.
		Drivetune.getInstance().getService().unregisterFeatureSet(2);
	}

	// DashboardHostFragment.FeatureSetListener
	@Override
	public void registerFeatures() {
		Drivetune.getInstance().getService().registerFeatureSet(2);
	}

	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		final View inflatedView = layoutInflater.inflate(LayoutIds.fragment_io_dashboard, viewGroup, false /* attachToRoot */);
		final RecyclerViewWithPlaceholder recyclerView = (RecyclerViewWithPlaceholder)inflatedView.findViewById(IdRes.io_list);
		recyclerView.setEmptyView(inflatedView.findViewById(IdRes.io_list_empty));
		// Fixed size tells RecyclerView that content changes do not resize the view itself.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		(this.adapter = new DashboardAdapter()).setDigitalInputs(DriveModel.getInstance().getDigitalInputSummary().getPrimary());
		this.adapter.setDigitalOutputs(DriveModel.getInstance().getOutputSummary().getPrimary());
		this.adapter.setAnalogGauges(DriveModel.getInstance().getOutputSummary().getSecondary());
		this.adapter.setAnalogInputs(DriveModel.getInstance().getAnalogInputSummary().getItems());
		this.adapter.setFunctionBlocks(DriveModel.getInstance().getDigitalInputSummary().getSecondary());
		recyclerView.setAdapter(this.adapter);;
		this.addCellDivider(recyclerView);
		return inflatedView;
	}

	public void onPause() {
		super.onPause();
		// Removes the same listener instances that onResume added, so none stays registered while
		// paused.
		DriveModel.getInstance().getAnalogInputSummary().removeListener(this.analogListener);
		DriveModel.getInstance().getDigitalInputSummary().removeListener(this.digitalListener);
		DriveModel.getInstance().getOutputSummary().removeListener(this.outputListener);
	}

	public void onResume() {
		super.onResume();
		// Attached only after onCreateView has created the adapter that these listeners update.
		DriveModel.getInstance().getAnalogInputSummary().addListener(this.analogListener);
		DriveModel.getInstance().getDigitalInputSummary().addListener(this.digitalListener);
		DriveModel.getInstance().getOutputSummary().addListener(this.outputListener);
	}
}
