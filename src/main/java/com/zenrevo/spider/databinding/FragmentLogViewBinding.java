/*
 * Data-binding base class for the fragment_log_view layout. It holds the layout's views as final
 * fields, plus four bindable variables: active faults, warnings and inhibits, logs, and the log
 * fragment. The setters for these variables are abstract and are left to a concrete subclass.
 * Every static inflate or bind factory ends in ViewDataBinding.inflateInternal or bind with this
 * layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenrevo.spider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.R;
import com.zenrevo.spider.dashboard.log.LogViewFragment;
import com.zenrevo.spider.dashboard.log.models.ActiveFaultsViewModel;
import com.zenrevo.spider.dashboard.log.models.ActiveWarningsAndInhibitsViewModel;
import com.zenrevo.spider.dashboard.log.models.LogViewModel;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

public abstract class FragmentLogViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView activityActiveInhibitsRecycler;

  @NonNull
  public final RecyclerView activityActiveWarningsRecycler;

  @NonNull
  public final RecyclerView activityActivefaultsRecycler;

  @NonNull
  public final RecyclerViewWithPlaceholder activityLogsRecycler;

  @NonNull
  public final PlaceholderEmptyView emptyView;

  @NonNull
  public final TextView fragmentLogResetFaults;

  @NonNull
  public final LinearLayout fragmentLogResetFaultsContainer;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * The four bindable variables are null until their setters are called, and each getter returns
   * the current value as it is.
   */
  @Bindable
  protected ActiveFaultsViewModel mFaults;

  @Bindable
  protected ActiveWarningsAndInhibitsViewModel mWarningsAndInhibits;

  @Bindable
  protected LogViewModel mLogs;

  @Bindable
  protected LogViewFragment mView;

  /**
   * The caller supplies every view; this constructor only passes the component, root and local
   * field count to ViewDataBinding and stores the views.
   */
  protected FragmentLogViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView activityActiveInhibitsRecycler, RecyclerView activityActiveWarningsRecycler,
      RecyclerView activityActivefaultsRecycler,
      RecyclerViewWithPlaceholder activityLogsRecycler, PlaceholderEmptyView emptyView,
      TextView fragmentLogResetFaults, LinearLayout fragmentLogResetFaultsContainer,
      SwipeRefreshLayout swipeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityActiveInhibitsRecycler = activityActiveInhibitsRecycler;
    this.activityActiveWarningsRecycler = activityActiveWarningsRecycler;
    this.activityActivefaultsRecycler = activityActivefaultsRecycler;
    this.activityLogsRecycler = activityLogsRecycler;
    this.emptyView = emptyView;
    this.fragmentLogResetFaults = fragmentLogResetFaults;
    this.fragmentLogResetFaultsContainer = fragmentLogResetFaultsContainer;
    this.swipeLayout = swipeLayout;
  }

  public abstract void setFaults(@Nullable ActiveFaultsViewModel faults);

  @Nullable
  public ActiveFaultsViewModel getFaults() {
    return mFaults;
  }

  public abstract void setWarningsAndInhibits(
      @Nullable ActiveWarningsAndInhibitsViewModel warningsAndInhibits);

  @Nullable
  public ActiveWarningsAndInhibitsViewModel getWarningsAndInhibits() {
    return mWarningsAndInhibits;
  }

  public abstract void setLogs(@Nullable LogViewModel logs);

  @Nullable
  public LogViewModel getLogs() {
    return mLogs;
  }

  public abstract void setView(@Nullable LogViewFragment view);

  /**
   * This returns the bound LogViewFragment variable, not an Android View.
   */
  @Nullable
  public LogViewFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentLogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload is the same as the component overload, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot values go straight to inflateInternal, so the new view is added to
    // root only when attachToRoot is true.
    return ViewDataBinding.<FragmentLogViewBinding>inflateInternal(inflater, R.layout.fragment_log_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated view is returned without being
    // attached to any parent.
    return ViewDataBinding.<FragmentLogViewBinding>inflateInternal(inflater, R.layout.fragment_log_view, null, false, component);
  }

  @NonNull
  public static FragmentLogViewBinding bind(@NonNull View view) {
    // This overload binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogViewBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id, and its result is cast to this binding type.
    return (FragmentLogViewBinding)bind(component, view, R.layout.fragment_log_view);
  }
}
