/*
 * Backs the output list with one row per OutputViewItem, showing a name, value text, unit and a
 * two-way gauge. updateData replaces the whole list. reloadParameterData refreshes each item's
 * values on a background thread and then rebinds every row on the main thread. Binding combines
 * the item's parameter with its signal's display overrides and limit mode to choose the gauge
 * range.
 */
package com.zenrevo.spider.dashboard.output;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.dashboard.output.model.OutputViewCoefficientItem;
import com.zenrevo.spider.dashboard.output.model.OutputViewItem;
import com.zenrevo.spider.dashboard.output.model.OutputViewLimitItem;
import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.widget.TwoWayGauge;

import java.util.ArrayList;
import java.util.List;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

class OutputViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = OutputViewAdapter.class.getSimpleName();
    /**
     * updateData and reloadParameterData both lock on this list, so a replacement waits until an
     * in-progress reload of the items has finished iterating.
     */
    private final List<OutputViewItem> mAdapterData = new ArrayList<>();

    /**
     * A null argument simply empties the list, which DynamicOutputFragment relies on while a load
     * is pending.
     */
    void updateData(final List<OutputViewItem> items) {
        synchronized (mAdapterData) {
            mAdapterData.clear();

            if (items != null) {
                mAdapterData.addAll(items);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.getItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return mAdapterData.size();
    }

    private RecyclerView.ViewHolder getItemViewHolder(final ViewGroup parent) {
        final LinearLayout layout;
        final Context cxt = parent.getContext();
        final LayoutInflater vi = LayoutInflater.from(cxt);
        layout = (LinearLayout) vi.inflate(R.layout.widget_output_list_item, parent, false);
        return new ListItemHolder(layout);
    }

    private void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        ListItemHolder itemHolder = (ListItemHolder) holder;
        final DriveParameterWrapper parameter = mAdapterData.get(position).getParameter();

        // Sanity check, if fails, just ignore the bind operation for now
        if (parameter == null) {
            Log.w(TAG, "bindItem ignored due null parameter!");
            return;
        }

        final boolean isConnected = Drivetune.getInstance().isServicePaired();
        final DriveOutputviewSignal currentSignal = mAdapterData.get(position).getSignal();
        // While the service is not paired, the name shown falls back to an empty string unless the
        // signal supplies its own display name.
        String defaultParameterName = !isConnected ? "" : parameter.getName();

        itemHolder.mItemName.setText((currentSignal.displayName == null || currentSignal.displayName.isEmpty()) ? defaultParameterName
                : currentSignal.displayName);

        itemHolder.mItemValue.setText(parameter.getValueText());

        itemHolder.mItemUnit.setText((currentSignal.displayUnitName == null || currentSignal.displayUnitName.isEmpty()) ? parameter.getUnit()
                : currentSignal.displayUnitName);

        // These parameter bounds, or 0 when not paired, are kept only if the mode matches none of
        // the cases below.
        double min = isConnected ? parameter.getMinimum() : 0.0;
        double max = isConnected ? parameter.getMaximum() : 0.0;

        double progress = 0;

        switch (currentSignal.limitInfo) {
            case LimitsNCoeff:
                // Case with limits and coefficients read from parameters
                final OutputViewCoefficientItem coefficientItem = (OutputViewCoefficientItem) mAdapterData.get(position);
                min = coefficientItem.getLimitMin().getValue() * coefficientItem.getCoefficientMin().getValue();
                max = coefficientItem.getLimitMax().getValue() * coefficientItem.getCoefficientMax().getValue();
                break;
            case LimitsNFixedCoeff:
                // Case with static coefficients
                final OutputViewLimitItem limitItem = (OutputViewLimitItem) mAdapterData.get(position);
                // Here the coefficients are fixed numbers on the signal, so a minimum limit of -50
                // with a fixed coefficient of 2 gives -100.
                min = limitItem.getLimitMin().getValue() * currentSignal.fixedMinCoeffLimit;
                max = limitItem.getLimitMax().getValue() * currentSignal.fixedMaxCoeffLimit;
                break;
            case OldSolution:
                // The signal's scaled bounds are used when scaling is enabled, and its raw bounds
                // otherwise.
                min = currentSignal.scalingEnabled ? currentSignal.signalMinScale : currentSignal.signalMin;
                max = currentSignal.scalingEnabled ? currentSignal.signalMaxScale : currentSignal.signalMax;
                break;
        }

        itemHolder.mTwoWayGauge.setVisibility(View.GONE);
        itemHolder.mTwoWayGauge.setDecimalCount(currentSignal.displayDecimals);
        itemHolder.mTwoWayGauge.setMax(max);
        itemHolder.mTwoWayGauge.setMin(min);

        // The gauge shows the parameter's human-readable value when paired and 0 otherwise.
        progress = isConnected ? parameter.getHumanReadable() : progress;
        itemHolder.mTwoWayGauge.setProgress(progress);
    }

    /**
     * Each item reloads its values in the background under the list lock. The rebind and
     * onComplete then run on the main thread, where DynamicOutputFragment uses onComplete to
     * schedule its next reload.
     */
    void reloadParameterData(final Runnable onComplete) {
        BackgroundExecutor.getInstance().post(() -> {
            synchronized (mAdapterData) {
                for (final OutputViewItem item : mAdapterData) {
                    item.reloadData();
                }

                // Return to main thread
                MainHandler.getInstance().post(() -> {
                    // Posting only queues this rebind, so the background thread leaves the locked
                    // block without waiting for every row to be redrawn with the reloaded values.
                    notifyDataSetChanged();
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
            }
        });
    }

    /**
     * Looks up the four row views once per holder, so binding does not search the layout again.
     */
    private static class ListItemHolder extends RecyclerView.ViewHolder {
        final TextView mItemName;
        final TextView mItemValue;
        final TextView mItemUnit;
        final TwoWayGauge mTwoWayGauge;

        ListItemHolder(final LinearLayout itemLayout) {
            super(itemLayout);

            mItemName = itemLayout.findViewById(R.id.widget_output_list_item_view_title);
            mItemValue = itemLayout.findViewById(R.id.widget_output_list_item_view_value);
            mItemUnit = itemLayout.findViewById(R.id.widget_output_list_item_view_value_unit);
            mTwoWayGauge = itemLayout.findViewById(R.id.widget_output_list_item_view_gauge);
        }
    }
}
