/*
 * Shows the parameters of one group in a pull-to-refresh list, refreshes them every two seconds
 * while the screen is visible, and opens an editor for a tapped parameter. onCreate reads the
 * group and mode extras from the intent, registers two EventBus subscribers and builds the list.
 * The adapter is created only when the service is paired, so without it refreshing and polling do
 * nothing. A load started by startRefresh ends in onRefreshFinished, which schedules pollCheck;
 * pollCheck refreshes the adapter and re-posts itself through pollAgain, while onPause and a
 * pull-to-refresh cancel the pending poll. In pointer mode the tapped parameter goes to a pointer
 * editor together with the pointer parameter loaded at start, and that editor's result is passed
 * up to this screen's caller.
 */
package com.zenrevo.spider.fullparam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.paramlist.ItemSelectionListener;
import app.paramlist.ParameterGroupFragment;
import app.util.DriveHelper;
import app.util.Logger;
import app.util.ParameterFormatter;
import app.util.ThemeHelper;

import adapters.ParameterListAdapter;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.editors.SetPointerParameterEndActivity;
import com.zenrevo.spider.fullparam.editors.SetPointerParameterSelectBitActivity;
import com.zenrevo.spider.fullparam.widgets.BackButton;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import drive.params.DisplayFormat;

import decoration.ItemDividerDecoration;

import com.zenrevo.spider.fullparam.model.GroupModel;
import com.zenrevo.spider.fullparam.model.ParameterCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity used for viewing the parameters in a specific parameter group and opening their editors.
 */
public class ParameterListActivity extends DrivetuneTemplateActivity implements ItemSelectionListener {

	private static final String TAG = ParameterListActivity.class.getSimpleName();

	/**
	 * Delay between the end of one load and the next background refresh, and also between retries
	 * while a refresh indicator is still showing.
	 */
	private static final int POLL_INTERVAL_MILLISEC = 2000;

	/**
	 * Created during construction, so it posts to the main thread; every poll post and removal
	 * goes through this one handler, which is what lets removeCallbacks in cancelPoll find the
	 * pending runnable.
	 */
	private final Handler handler = new Handler();

	/**
	 * Navigation mode from the arg_is_go_back extra: 0 cancels and finishes on Home, 1 opens the
	 * group list fragment and moves to 2, and 2 goes to HomeActivity; it also decides whether a
	 * forwarded editor result closes this screen.
	 */
	private int goBackMode;
	private GroupModel modelGroup;

	private ParameterListAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * The poll callback that is currently posted; each schedulePoll replaces it and cancelPoll
	 * sets it to null.
	 */
	private Runnable pollRunnable;

	private boolean pointerMode;
	private DriveParameterWrapper pointerParameter = null;
	private PlaceholderEmptyView emptyView;
	/**
	 * Guards startRefresh so only one full load runs at a time; it is cleared in
	 * onRefreshFinished.
	 */
	private boolean loading = false;

	/**
	 * Title is index, a dash and name, e.g. group 12 named Motor gives "12 - Motor"; with no group
	 * it is an empty string.
	 */
	private String formatGroupTitle(GroupModel modelGroup) {
		if (modelGroup == null) return "";

		return modelGroup.getIndex() + " - " + modelGroup.getName();
	}

	/**
	 * Returns early while a load is running or when no adapter was created because the service is
	 * not paired. Setting loading text on the placeholder makes an empty list read as still
	 * loading rather than as having no parameters.
	 */
	private void startRefresh() {
		if (loading) return;
		if (adapter == null) return;

		loading = true;
		emptyView.setTitle(StringIds.loadingTitle);
		emptyView.setMsg(StringIds.loadingMessage);
		swipeRefresh.setRefreshing(true);

		adapter.loadParameters(this::onRefreshFinished);
	}

	/**
	 * Callback from adapter.loadParameters: it releases the loading guard and starts the poll
	 * cycle again.
	 */
	private void onRefreshFinished() {
		loading = false;
		schedulePoll();
		swipeRefresh.setRefreshing(false);

		// Show the empty placeholder only once the parameters have been loaded.
		if (adapter.isEmpty()) {
			emptyView.setTitle(StringIds.noParametersTitle);
			emptyView.setMsg(StringIds.noParametersMessage);
		}
	}

	private void onBackClicked(View view) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Passed as the completion callback to adapter.startRefresh, so the next poll is scheduled
	 * only after the current refresh reports back.
	 */
	private void pollAgain() {
		handler.postDelayed(pollRunnable, POLL_INTERVAL_MILLISEC);
	}

	/**
	 * While the user's swipe refresh is showing, or the adapter or group is missing, the refresh
	 * is skipped but polling keeps being re-posted.
	 */
	private void pollCheck() {
		if (adapter != null && modelGroup != null && !swipeRefresh.isRefreshing()) {
			adapter.startRefresh(this::pollAgain);
		}
		else {
			handler.postDelayed(pollRunnable, POLL_INTERVAL_MILLISEC);
		}
	}

	/**
	 * Pull-to-refresh stops polling and drops this group's entries from ParameterCache before
	 * reloading; polling resumes from onRefreshFinished. modelGroup must be non-null here.
	 */
	private void onRefreshRequested() {
		cancelPoll();

		ParameterCache.getInstance().clearParametersCache(modelGroup.getIndex());

		startRefresh();
	}

	/**
	 * A fresh runnable is made each time, so cancelPoll removes exactly the one that was posted.
	 */
	private void schedulePoll() {
		pollRunnable = this::pollCheck;
		handler.postDelayed(pollRunnable, POLL_INTERVAL_MILLISEC);
	}

	private void cancelPoll() {
		handler.removeCallbacks(pollRunnable);
		pollRunnable = null;
	}

	@Override
	protected Integer getLayoutId() {
		return LayoutIds.parameterListActivity;
	}

	@Override
	protected String getScreenName() {
		return "Full params parameter list";
	}

	@Override
	protected String getToolbarSubtitle() {
		return DriveHelper.getDriveName(this);
	}

	@Override
	protected String getToolbarTitle() {
		// Without a group the drive name is shown instead
		return (modelGroup != null) ? formatGroupTitle(modelGroup) :
			DriveHelper.getDriveName(this);
	}

	@Override
	public void onItemSelected(Object obj) {
		openEditor((ParameterListAdapter.ParameterItem) obj);
	}

	/**
	 * Request 1000 comes from the pointer editor: a cancel or result 927 is copied into this
	 * activity's result, and unless goBackMode is 2 the screen finishes so the result reaches its
	 * own caller. Request 9193 comes from a normal editor, and OK reloads the list so the new
	 * value shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// forward results from Editor to this class's parent
		if (requestCode == 1000 && (resultCode == Activity.RESULT_CANCELED || resultCode == 927)) {
			setResult(resultCode);
			if (goBackMode != 2) {
				finish();
			}
		}
		else if (requestCode == 9193 && resultCode == Activity.RESULT_OK) {
			startRefresh();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen's state comes from the launching intent before any view setup; pointer mode
		// also needs the group and parameter index of the pointer being edited.
		modelGroup =
			(GroupModel) getIntent().getSerializableExtra("arg_model_group");
		pointerMode = getIntent().getBooleanExtra("arg_is_pointer_mode", false);
		goBackMode = getIntent().getIntExtra("arg_is_go_back", 0);

		// The cache listener is registered as a separate object from this activity's own
		// subscriber; the isRegistered check avoids EventBus rejecting a second registration.
		if (!EventBus.getDefault().isRegistered(eventListener)) {
			EventBus.getDefault().register(eventListener);
		}

		if (pointerMode) {

			int groupIdx = (getIntent() != null) ? getIntent().getIntExtra("arg_group_idx", -1) : -1;
			int indexIdx = (getIntent() != null) ? getIntent().getIntExtra("arg_param_idx", -1) : -1;

			// Pointer mode cannot work without the pointer parameter, so missing indices stop the
			// activity at once.
			if (groupIdx == -1 || indexIdx == -1) {
				throw new RuntimeException("The arguments GroupIdx and ParamIdx must be given!");
			}

			// Loaded synchronously so that openEditor can read its display format later.
			pointerParameter =
				ParameterCache.getInstance().getParameterSync(groupIdx, indexIdx);
		}

		super.onCreate(savedInstanceState);
		ThemeHelper.enableObscuredTouchFilter(this);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		if (pointerMode && getToolbar() != null) {
			getToolbar().setNavigationIcon(DrawableRes.pointerModeNavigationIcon);
		}

		BackButton backButton = (BackButton) findViewById(IdRes.backButton);
		TextView toolbarText = (TextView) findViewById(IdRes.pointerGroupLabel);

		if (!pointerMode) {
			backButton.setVisibility(View.GONE);
			toolbarText.setVisibility(View.GONE);
		}
		else {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this::onBackClicked);
			toolbarText.setVisibility(View.VISIBLE);
			toolbarText.setText("P." + modelGroup.getIndex());
		}

		swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);
		swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

		emptyView = (PlaceholderEmptyView) findViewById(IdRes.emptyView);

		RecyclerViewWithPlaceholder rv =
			(RecyclerViewWithPlaceholder) findViewById(IdRes.parameterList);

		rv.setEmptyView(emptyView);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this));

		Drawable divider = androidx.core.content.ContextCompat.getDrawable(this, DrawableRes.listDivider);
		ItemDividerDecoration separator = new ItemDividerDecoration(divider);
		rv.addItemDecoration(separator);

		// Without a paired service no adapter is set, so the following startRefresh returns
		// immediately and no polling starts.
		if(Drivetune.getInstance().isServicePaired()) {
			adapter = new ParameterListAdapter(modelGroup.getIndex(), pointerMode, this, this);
			rv.setAdapter(adapter);
		}

		startRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (EventBus.getDefault().isRegistered(eventListener)) {
			EventBus.getDefault().unregister(eventListener);
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String eventName) {
		"event_trigger_refresh_view".equals(eventName);
	}

	/**
	 * Toolbar Home is handled according to goBackMode; every other item goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (goBackMode == 2) {
				goBackMode = 0;
				Intent parameterSetIntent = new Intent(ParameterListActivity.this, HomeActivity.class);
				startActivity(parameterSetIntent);
			}
			else if (goBackMode == 1) {
				goBackMode = 2;
				navigateToFragment(getString(StringIds.parameterGroupsTitle), DriveHelper.getDriveName(this),
					IdRes.fragmentContainer, ParameterGroupFragment.class);
			}
			else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Polling stops while the screen is not visible; onResume does not schedule it, so it restarts
	 * only after the next completed load.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		cancelPoll();
	}

	@Override
	public void onResume() {
		super.onResume();
		dismissKeyboard();
	}

	/**
	 * Items whose parameter is missing or cleaned up are ignored. Normal mode opens the editor
	 * class chosen by ParameterFormatter with request 9193. Pointer mode opens the bit-select
	 * editor when the pointer's display format is a bit pointer and the end editor otherwise,
	 * passing the pointer's ids and the chosen target's ids with request 1000.
	 */
	public void openEditor(ParameterListAdapter.ParameterItem parameterItem) {
		DriveParameterWrapper parameter = parameterItem.getParameter();

		if (parameter != null && !parameter.isCleanedUp()) {
			Class<?> activityClass;
			Intent i;
			int code = 9193;

			if (!pointerMode) {
				// get the appropriate editor based on the type of the parameter item we selected
				activityClass = ParameterFormatter.getInstance().getEditorActivityClass(parameter);
				// the parameter item may have no corresponding editor class
				if (activityClass != null) {
					i = new Intent(this, activityClass);
					i.putExtra("arg_group_id", parameter.getGroup());
					i.putExtra("arg_param_id", parameter.getIndex());
					startActivityForResult(i, code);
				}
			}
			else {
				DisplayFormat displayFormat = DisplayFormat.fromCode(pointerParameter.getDisplayFormat());

				activityClass = (displayFormat.isBitPointer() ?
					SetPointerParameterSelectBitActivity.class : SetPointerParameterEndActivity.class);
				i = new Intent(this, activityClass);
				i.putExtra("arg_group_id", pointerParameter.getGroup());
				i.putExtra("arg_param_id", pointerParameter.getIndex());
				i.putExtra("arg_group_idx", parameter.getGroup());
				i.putExtra("arg_param_idx", parameter.getIndex());
				code = 1000;
				startActivityForResult(i, code);
			}
		}
	}

	/**
	 * Separate subscriber for NotificationEvent, registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final Object eventListener = new CacheEventListener();

	// Public, so that EventBus may call it (it cannot invoke methods of an anonymous class).
	public class CacheEventListener {
		/**
		 * Reloads the list on the main thread when a notification arrives, but only if an adapter
		 * exists and the service is still paired; startRefresh itself ignores the call while a
		 * load is running.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(NotificationEvent event) {
			Logger.logVerbose(TAG, "onEvent(NotificationEvent), invalidate cache event received.");


			if ((adapter != null) && Drivetune.getInstance().isServicePaired()) {
				Logger.logVerbose(TAG, "onEvent(NotificationEvent), invalidate cache event executed!");
				startRefresh();
			}
		}
	}

}
