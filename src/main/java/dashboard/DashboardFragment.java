package dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.dashboard.output.header.DriveStatusView;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.widget.ActiveReferenceView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import com.zenrevo.spider.drive.model.DriveModel;
import app.drive.model.LogListener;

import drivestate.DriveRunState;

import app.drive2.DriveFlags;

import pages.PageHost;

import java.util.List;

/**
 * Shows the drive status and a list of signal parameters, and keeps both current while the page is
 * active. Activation registers a status listener and feature set 5, then starts a refresh cycle
 * every 2 seconds. Each cycle asks the adapter to refresh in the background, and only its
 * completion callback schedules the next one, as long as refreshActive is set. Pull-to-refresh,
 * and the first view creation, reload the whole list through SignalLoader and reset the status
 * view.
 */
public class DashboardFragment extends DrivetuneTemplateFragment implements PageHost.FeatureSetListener, SwipeRefreshLayout.OnRefreshListener {

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
   * every UI update is posted through it.
   */
  private final Handler handler = new Handler();
  private DriveStatusView statusView;
  private SwipeRefreshLayout refreshLayout;
  private ParameterAdapter adapter;
  /**
   * Checked before each reschedule. It is cleared on deactivation so that a refresh already
   * running does not queue another cycle.
   */
  private volatile boolean refreshActive;

  private final LogListener dataListener = new LogListener() {
    public void postStatus(DriveFlags flags) {
      // Status can arrive on any thread, so it is posted to the handler before statusView is
      // touched.
      handler.post(() -> applyStatus(flags));
    }

    private void applyStatus(DriveFlags flags) {
      statusView.setState(DriveRunState.fromStatus(flags));
    }

    @Override
    public void onResult(Object value) {
      // The listener's value is cast to DriveFlags; a value of any other type throws.
      postStatus((DriveFlags) value);
    }
  };
  private final Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      if (adapter != null) {
        // The next cycle is scheduled only once the refresh completes, so two refreshes never
        // overlap.
        adapter.asyncRefresh(this::scheduleRefresh);
      }
    }

    private void scheduleRefresh() {
      if (refreshActive) {
        // Removing the old callback first leaves at most one refresh pending.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 2000);
      }
    }
  };

  public static DashboardFragment newInstance() {
    return new DashboardFragment();
  }

  @Override
  public void onDeactivated() {
    // The flag is cleared before the callbacks are removed, so an in-flight completion cannot post
    // a new cycle.
    refreshActive = false;
    handler.removeCallbacks(refreshRunnable);
    DriveModel.getInstance().getDriveModel().removeListener(dataListener);
    Drivetune.getInstance().getService().unregisterFeatureSet(5);
  }

  @Override
  public void onActivated() {
    // Registration is deferred to a later handler turn rather than done inside the activation
    // callback.
    handler.post(this::registerListeners);
  }

  private void registerListeners() {
    refreshActive = true;
    handler.removeCallbacks(refreshRunnable);
    handler.postDelayed(refreshRunnable, 2000);
    DriveModel.getInstance().getDriveModel().addListener(dataListener);
    Drivetune.getInstance().getService().registerFeatureSet(5);
  }

  @Override
  public void onRefresh() {
    if (adapter != null) {
      refreshLayout.setRefreshing(true);
      // The list is emptied while loading. onDataLoaded replaces it only with a non-null result,
      // but stops the spinner in every case.
      adapter.setItems(null);
      SignalLoader.getInstance().loadItemsAsync(items -> onDataLoaded((List) items));
      statusView.setState(DriveRunState.fromStatus(DriveModel.getInstance().getDriveModel()));
    }
  }

  private void onDataLoaded(List items) {
    if (items != null) {
      adapter.setItems(items);
    }
    refreshLayout.setRefreshing(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.fragment_dashboard, container, false);
    ((ActiveReferenceView) view.findViewById(IdRes.active_reference))
            .setViewModel(DriveModel.getInstance().getViewModel());
    statusView = view.findViewById(IdRes.drive_status);
    refreshLayout = view.findViewById(IdRes.swipe_refresh);
    refreshLayout.setOnRefreshListener(this);
    RecyclerViewWithPlaceholder list = view.findViewById(IdRes.signal_list);
    list.setHasFixedSize(true);
    list.setEmptyView(view.findViewById(IdRes.empty_view));
    list.setLayoutManager(new LinearLayoutManager(getActivity()));
    addCellDivider(list);
    list.setAdapter((adapter = new ParameterAdapter()));
    // Starts the first load as soon as the views are wired.
    onRefresh();
    return view;
  }
}
