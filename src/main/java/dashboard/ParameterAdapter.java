package dashboard;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.widget.TwoWayGauge;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import drive.wrapper.DriveParamHolder;
import drive.wrapper.DriveParamPair;
import drive.wrapper.ExtendedParamGroup;

/**
 * Renders each DriveParamHolder as a row with name, value, unit and a TwoWayGauge. The item list
 * is guarded by synchronizing on the list itself. setItems replaces its contents, and asyncRefresh
 * refreshes every holder on a background executor, then notifies the view and runs a callback on
 * the main thread. The gauge range comes from the device limits when paired, unless the signal's
 * limitInfo selects signal-defined or coefficient-scaled limits.
 */
class ParameterAdapter extends RecyclerView.Adapter {

  private static final String TAG = "k";
  /**
   * Untyped list that holds DriveParamHolder objects, which are cast back at each use.
   */
  private final List items = new ArrayList();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
    return createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem(holder, position);
  }

  private RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.item_signal, parent, false);
    return new ItemHolder(view);
  }

  private void bindItem(RecyclerView.ViewHolder holder, int position) {
    ItemHolder itemHolder = (ItemHolder) holder;
    DriveParameterWrapper parameter = ((DriveParamHolder) items.get(position)).getWrapper();
    // A row whose holder has no wrapper is left with whatever its views already show.
    if (parameter == null) {
      Logger.logWarning(TAG, "bindItem ignored due null parameter!");
      return;
    }
    boolean connected = Drivetune.getInstance().isServicePaired();
    DriveOutputviewSignal signal = ((DriveParamHolder) items.get(position)).getSignal();
    // When the signal has no display name, the title falls back to the parameter name while paired
    // and to no text otherwise.
    String defaultValue = !connected ? "" : parameter.getName();
    itemHolder.titleText.setText(signal.displayName == null || signal.displayName.isEmpty() ? defaultValue : signal.displayName);
    itemHolder.valueText.setText(parameter.getValueText());
    itemHolder.unitText.setText(signal.displayUnitName == null || signal.displayUnitName.isEmpty() ? parameter.getUnit() : signal.displayUnitName);
    double min = 0d;
    double max = 0d;
    double gaugeProgress = 0d;
    // Device limits apply only when paired; otherwise the range starts as 0 to 0.
    if (connected) {
      min = parameter.getMinimum();
      max = parameter.getMaximum();
    }
    switch (signal.limitInfo) {
      case OldSolution:
        // OldSolution uses the signal's own limits, scaled or raw depending on scalingEnabled.
        min = signal.scalingEnabled ? signal.signalMinScale : signal.signalMin;
        max = signal.scalingEnabled ? signal.signalMaxScale : signal.signalMax;
        break;
      case LimitsNFixedCoeff:
        // The item must be the subclass that SignalLoader builds for this mode. For example, a
        // secondary value of 10 and fixedMinCoeffLimit 1.5 give a minimum of 15.
        DriveParamPair pair = (DriveParamPair) items.get(position);
        min = pair.getSecondary().getValue() * signal.fixedMinCoeffLimit;
        max = pair.getPrimary().getValue() * signal.fixedMaxCoeffLimit;
        break;
      case LimitsNCoeff:
        ExtendedParamGroup extendedParamGroup = (ExtendedParamGroup) items.get(position);
        // Each bound is a limit parameter's value multiplied by its coefficient parameter's value.
        min = extendedParamGroup.getSecondary().getValue() * extendedParamGroup.getOther().getValue();
        max = extendedParamGroup.getPrimary().getValue() * extendedParamGroup.getExtra().getValue();
        break;
    }
    // 8 is View.GONE, so the gauge is hidden even though its range and progress are still set.
    itemHolder.gauge.setVisibility(8);
    itemHolder.gauge.setDecimalCount(signal.displayDecimals);
    itemHolder.gauge.setMax(max);
    itemHolder.gauge.setMin(min);
    // When unpaired, progress stays at 0.
    itemHolder.gauge.setProgress(connected ? parameter.getHumanReadable() : gaugeProgress);
  }

  private void clearAndRefresh(Runnable runnable) {
    // Runs on the background thread and holds the lock while every holder refreshes, so setItems
    // blocks until the loop ends.
    synchronized (items) {
      for (DriveParamHolder item : (List<DriveParamHolder>) items) {
        item.refresh();
      }
      // The view notification and the callback are posted to the main thread.
      MainHandler.getInstance().post(() -> refreshAndRun(runnable));
    }
  }

  private void refreshAndRun(Runnable runnable) {
    notifyDataSetChanged();
    // The callback is optional, and a null one skips only the callback step.
    if (runnable != null) {
      runnable.run();
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  void setItems(List items) {
    synchronized (this.items) {
      this.items.clear();
      if (items != null) {
        this.items.addAll(items);
      }
      // Notifies on the caller's thread while still holding the lock.
      notifyDataSetChanged();
    }
  }

  void asyncRefresh(Runnable runnable) {
    BackgroundExecutor.getInstance().post(() -> clearAndRefresh(runnable));
  }

  private static class ItemHolder extends RecyclerView.ViewHolder {
    final TextView titleText;
    final TextView valueText;
    final TextView unitText;
    final TwoWayGauge gauge;

    ItemHolder(LinearLayout view) {
      super(view);
      titleText = view.findViewById(IdRes.signal_name);
      valueText = view.findViewById(IdRes.signal_value);
      unitText = view.findViewById(IdRes.signal_unit);
      gauge = view.findViewById(IdRes.signal_gauge);
    }
  }
}
