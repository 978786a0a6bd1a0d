/*
 * Shows the About settings screen as a RecyclerView of rows: account, region, app version, legal
 * details, feedback, feature walkthrough, and delete-account and logout rows when logged in.
 * rebuildItems clears and refills the shared items list from the current module, region and login
 * state. refreshList rebuilds that list and redraws the adapter. It runs after a login success
 * event, a token-expiry event, a region change, logout completion and some account-cell taps. Taps
 * on ordinary rows reach onClickItem, whose cases use the same numbers as the row ids in
 * rebuildItems. The account cell and logout button have their own click listeners in AboutAdapter.
 */
package com.zenrevo.spider.app_settings.about;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.thread.CallbackFactory;

import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;

import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.app_settings.feedback.FeedbackActivity;
import com.zenrevo.spider.authentication.AuthStateHolder;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.authentication.LoginEvent;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.module.ModuleRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.region.Region;
import app.region.RegionChangeListener;
import app.region.RegionManager;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.BuildInfo;
import app.util.DriveHelper;
import app.util.ThemeHelper;

public class AboutThisAppActivity extends DrivetuneTemplateActivity implements BasicItemAdapter.BasicItemAdapterListener, RegionChangeListener {

	/**
	 * rebuildItems clears and refills this same list instead of replacing it, so the reference
	 * handed to the adapter in onCreate stays in use.
	 */
	private final List<BasicRowItem> items = new ArrayList<>();
	/**
	 * Stays null until onCreate assigns it, which is why refreshList checks it before notifying.
	 */
	private AboutAdapter adapter;

	/**
	 * Discards the Boolean passed back by the login call in startLogin. The list is refreshed by
	 * onLoginSuccess on the event bus instead.
	 */
	private static void ignoreResult(final Boolean b) {
	}

	/**
	 * Inner, not static, so it can call the activity's getString, startLogin, startLogout and
	 * refreshList. It adds custom cells for row ids 5 and 6 and leaves every other row to
	 * BasicItemAdapter.
	 */
	class AboutAdapter extends BasicItemAdapter {

		/**
		 * These two values must not collide with any type returned by super.getItemViewType,
		 * because onCreateViewHolder tests for them before delegating.
		 */
		final int userViewType = 1001;
		final int buttonViewType = 1002;

		AboutAdapter(final List<BasicRowItem> items, final BasicItemAdapterListener clickListener) {
			super(items, clickListener);
		}

		@Override
		public int getItemViewType(final int position) {
			// The row id, not the position, picks the type. Id 5 becomes the user cell, id 6 the
			// logout button, and anything else, separators included, takes the base type.
			final BasicRowItem item = items.get(position);
			final int type = item.getId();
			switch (type) {
				case 5:
					return userViewType;
				case 6:
					return buttonViewType;
				default:
					return super.getItemViewType(position);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			// When logged out, the cell shows the login prompt in the logged-out colour with the
			// chevron visible. When logged in, it shows the account email in the logged-in colour
			// and hides the chevron.
			if (holder instanceof UserHolder) {
				final UserHolder bindHolder = (UserHolder) holder;
				String userEmail = getString(StringIds.loginPrompt);
				int colorId = ColorRes.accountLoggedOut;
				final boolean isAuthorized = AuthenticationService.getInstance().isAuthorized();
				if (isAuthorized) {
					userEmail = AuthenticationService.getInstance().getUserEmail();
					colorId = ColorRes.accountLoggedIn;
				}

				bindHolder.chevron.setVisibility(isAuthorized ? View.GONE : View.VISIBLE);
				bindHolder.emailView.setText(userEmail);
				final Drawable drawable = ContextCompat.getDrawable(mDrivetune, DrawableRes.ic_account);
				// Fails here with a NullPointerException if the icon cannot be loaded, instead of
				// later inside setTint.
				Objects.requireNonNull(drawable);
				DrawableCompat.setTint(drawable, ContextCompat.getColor(mDrivetune, colorId));
				bindHolder.avatar.setImageDrawable(drawable);
				// Returning keeps the base binding from running on a holder type it did not
				// create.
				return;
			}

			if (holder instanceof ButtonHolder) {
				// the button cell needs no binding
				return;
			}

			// Only rows whose type came from super.getItemViewType reach the base binding.
			super.onBindViewHolder(holder, position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			// Each custom layout is inflated without attaching to the parent, as RecyclerView
			// requires, and its clicks are routed to onAccountClick or onLogoutClick.
			if (viewType == userViewType) {
				final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cell_user_account, parent, false);
				return new UserHolder(view, this::onAccountClick);
			}

			if (viewType == buttonViewType) {
				final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cell_account_button, parent, false);
				return new ButtonHolder(view, this::onLogoutClick);
			}
			return super.onCreateViewHolder(parent, viewType);
		}

		/**
		 * Tapping the account cell starts login when logged out. When already logged in, it only
		 * rebuilds the list.
		 */
		private void onAccountClick(final View v) {
			if (AuthenticationService.getInstance().isAuthorized() == false) {
				startLogin();

			} else {
				refreshList();
			}
		}

		/**
		 * If the user is already logged out, rebuilding drops the logout row, because rebuildItems
		 * adds row 6 only while authorized. Otherwise it starts the logout flow.
		 */
		private void onLogoutClick(final View v) {
			if (AuthenticationService.getInstance().isAuthorized() == false) {
				refreshList();
			} else {
				startLogout();
			}
		}
	}

	/**
	 * The listener is set on the whole cell, so any tap on it counts.
	 */
	static class UserHolder extends RecyclerView.ViewHolder {

		ImageView avatar;
		TextView emailView;
		ImageView chevron;

		UserHolder(@NonNull final View itemView, final View.OnClickListener listener) {
			super(itemView);
			avatar = itemView.findViewById(IdRes.userIcon);
			emailView = itemView.findViewById(IdRes.userEmail);
			chevron = itemView.findViewById(IdRes.chevron);
			itemView.setOnClickListener(listener);
		}
	}

	/**
	 * The listener is set on the inner button only, so taps elsewhere in the cell are ignored.
	 */
	static class ButtonHolder extends RecyclerView.ViewHolder {

		Button button;

		ButtonHolder(@NonNull final View itemView, final View.OnClickListener listener) {
			super(itemView);
			button = itemView.findViewById(IdRes.accountButton);
			button.setOnClickListener(listener);
		}
	}

	/**
	 * A separate object registered with EventBus in onCreate and unregistered in onDestroy, so
	 * that onLoginSuccess is delivered while the activity exists.
	 */
	private final Object eventSubscriber = new LoginSubscriber();

	/** Public, so that EventBus may call it. */
	public class LoginSubscriber {

		/**
		 * Runs on the main thread, as the list and adapter must only be touched there.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onLoginSuccess(final AuthStateHolder token) {
			refreshList();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.enableObscuredTouchFilter(this);
		final RecyclerView view = findViewById(IdRes.list);
		view.setLayoutManager(new LinearLayoutManager(this));
		rebuildItems();
		adapter = new AboutAdapter(items, this);
		view.setAdapter(adapter);

		setNeedLastLine(AuthenticationService.getInstance().isAuthorized() == false);
		addCellDividerAbout(view);

		if (EventBus.getDefault().isRegistered(eventSubscriber) == false) {
			EventBus.getDefault().register(eventSubscriber);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(eventSubscriber)) {
			EventBus.getDefault().unregister(eventSubscriber);
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTokenExpiredEvent(final LoginEvent event) {
		// The base handling runs first, then the rows are rebuilt for the now logged-out state.
		super.onTokenExpiredEvent(event);
		refreshList();
	}

	@Override
	protected String getToolbarTitle() {
		return getString(StringIds.aboutThisApp);
	}

	@Override
	protected String getToolbarSubtitle() {
		return DriveHelper.getDriveName(this);
	}

	@Override
	protected Integer getLayoutId() {
		return LayoutIds.activity_settings_list;
	}

	@Override
	protected String getScreenName() {
		return "About this app";
	}

	/**
	 * For a logged-out user with accounts enabled, the order is: separator, user cell 5,
	 * separator, region 4, separator, rows 0, 1, 3, 2, separator, then the extra rows. Logging in
	 * inserts separator, delete 7, separator and button 6 after row 2.
	 */
	protected void rebuildItems() {
		this.items.clear();

		if (ModuleRegistry.getInstance().isAccountEnabled()) {
			items.add(BasicRowItem.newSeparator());

			// Its texts are empty because onBindViewHolder fills the cell from
			// AuthenticationService. Id 5 is what makes getItemViewType render it as a UserHolder.
			final BasicRowItem spaceCellItem = new BasicRowItem(5, "", "", false);
			items.add(spaceCellItem);

			items.add(BasicRowItem.newSeparator());
			final RegionManager regionManager = RegionManager.getInstance();
			// The last flag follows isNotAuthorized, the same check onClickItem makes before
			// opening the region dialog.
			final BasicRowItem regionItem = new BasicRowItem(4, getString(StringIds.region), regionManager.getRegion().getDisplayName(), regionManager.isNotAuthorized());
			regionItem.setDrawableId(DrawableRes.ic_region);
			items.add(regionItem);
		}

		items.add(BasicRowItem.newSeparator());

		final String version = BuildInfo.getInstance().getMarketingVersion();
		items.add(new BasicRowItem(0, getString(StringIds.moduleVersions), version, true));
		items.add(new BasicRowItem(1, getString(StringIds.legalDetails), "", true));
		items.add(new BasicRowItem(3, getString(StringIds.feedback), "", true));
		// Row ids do not follow display order here: feedback (3) is shown before the walkthrough
		// (2).
		items.add(new BasicRowItem(2, getString(StringIds.featureWalkThrough), null, true));

		if (AuthenticationService.getInstance().isAuthorized()) {
			items.add(BasicRowItem.newSeparator());

			final BasicRowItem deleteCellItem = new BasicRowItem(7, getString(StringIds.deleteAccount), "", false);
			items.add(deleteCellItem);

			items.add(BasicRowItem.newSeparator());

			final BasicRowItem buttonCellItem = new BasicRowItem(6, "", null, false);
			items.add(buttonCellItem);
		}

		if (AuthenticationService.getInstance().isAuthorized()) {
			setNeedLastLine(false);
		} else {
			setNeedLastLine(true);
		}

		// This runs on every rebuild, after the last-line flag has been set for the current login
		// state.
		resetItemDecoration();
		items.add(BasicRowItem.newSeparator());
		// Extra rows are appended after the final separator. Taps on ids with no case of their own
		// in onClickItem go to AboutThisAppAdapterData.handleOnClick.
		AboutThisAppAdapterData.addSpecialData(items);
	}

	private void deleteAccount() {
		AuthenticationService.getInstance().deleteAccount(this);
	}

	@Override
	public void onClickItem(final int position) {
		// Cases 0 and 2 only build an intent, which is started after the switch. Cases 1, 3, 4 and
		// 7 act directly and leave intent null. The default case returns early after handing the
		// value to the helper.
		Intent intent = null;

		switch (position) {
			case 0:
				intent = new Intent(this, ModuleVersionsActivity.class);
				break;

			case 1:
				openLegalDetails();
				break;

			case 2:
				intent = new Intent(this, NativeModuleActivity.class);
				intent.putExtra("arg_module_id", "feature_walk_through");
				break;

			case 3:
				openFeedback();
				break;

			case 4:
				// The region dialog opens only while isNotAuthorized holds. This activity is
				// passed as the RegionChangeListener, so a change comes back through
				// onRegionChanged.
				if (RegionManager.getInstance().isNotAuthorized()) {
					RegionManager.getInstance().showRegionDialog(this, this, true);
				}
				break;

			case 7:
				deleteAccount();
				break;

			default:
				AboutThisAppAdapterData.handleOnClick(this, position);
				return;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onLongClickItem(final int position) {
	}

	@Override
	public void onRegionChanged(Region oldRegion, final Region newRegion) {
		// The list is rebuilt first so the region row shows the new name, then the legal_terms
		// module page is opened.
		refreshList();

		Intent intent = new Intent(this, NativeModuleActivity.class);
		intent.putExtra("arg_module_id", "legal_terms");
		startActivity(intent);
	}

	public void openLegalDetails() {
		final Intent intent = new Intent(this, LegalDetailActivity.class);
		startActivity(intent);
	}

	public void openFeedback() {
		final Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void startLogin() {
		// Starts the blocking authentication flow. The list is updated later by the login event,
		// not by this call's result.
		AuthenticationService.getInstance().performAuthenticationBlocked(this, AboutThisAppActivity::ignoreResult);
	}

	private void startLogout() {
		// The wait dialog is shown before logout starts. The callback is wrapped to run on the
		// main thread so it can dismiss the dialog and touch the adapter.
		final Dialog waitDialog = Dialogs.showMessage(this, null);
		AuthenticationService.getInstance().logout(this, CallbackFactory.mainThreadBiCallback((success, error) -> onLogoutDone(waitDialog, success, error)));
	}

	/**
	 * success and error are not inspected. The dialog is dismissed and the list rebuilt either
	 * way, so the rows show whatever login state results.
	 */
	private void onLogoutDone(final Dialog waitDialog, final Boolean success, final String error) {
		waitDialog.dismiss();
		refreshList();
	}

	/**
	 * Rebuilds the rows from current state, then notifies the adapter if onCreate has already
	 * created it.
	 */
	private void refreshList() {
		rebuildItems();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
