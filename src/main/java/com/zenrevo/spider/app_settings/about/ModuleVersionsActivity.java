/*
 * Lists the full app version first, then every registered module that has metadata, with its
 * localized name and version, ordered by module id. Normal taps do nothing. Long-pressing the
 * app-version row opens a text dialog. Entering the matching code there flips
 * AuthenticationService's pre-release flag. A success or failure floating notification then
 * appears, anchored on the list. The items list is filled once in onCreate and is read both by the
 * adapter and by the long-press handler.
 */
package com.zenrevo.spider.app_settings.about;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;

import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.module.ModuleMetadata;
import app.module.ModuleRegistry;

import ui.popup.FloatingNotificationDialog;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.BuildInfo;
import app.util.DriveHelper;
import app.util.ThemeHelper;

public class ModuleVersionsActivity extends DrivetuneTemplateActivity implements BasicItemAdapter.BasicItemAdapterListener {

	/**
	 * Filled once by buildVersionItems and indexed by position in onLongClickItem.
	 */
	private final ArrayList<BasicRowItem> items = new ArrayList<>();
	/**
	 * Kept as a field so onPreReleaseCodeEntered can anchor its notification on the list.
	 */
	private RecyclerViewWithPlaceholder listView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.enableObscuredTouchFilter(this);

		listView = findViewById(IdRes.list);

		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setEmptyView(findViewById(IdRes.emptyView));

		// buildVersionItems returns the items field itself, so the adapter is given the same list
		// that onLongClickItem indexes.
		final BasicItemAdapter adapter = new BasicItemAdapter(buildVersionItems(), this);
		listView.setAdapter(adapter);

		addCellDivider(listView);
	}

	@Override
	protected String getToolbarTitle() {
		return getString(StringIds.moduleVersions);
	}

	@Override
	protected String getToolbarSubtitle() {
		return DriveHelper.getDriveName(this);
	}

	@Override
	protected Integer getLayoutId() {
		return LayoutIds.activity_module_versions;
	}

	@Override
	public void onClickItem(final int position) {
	}

	@Override
	public void onLongClickItem(final int position) {
		// Only the row whose title equals the app-version string, ignoring case, opens the dialog.
		// That is the first row, at position 0.
		final BasicRowItem item = items.get(position);
		if (item.getTitle().equalsIgnoreCase(getString(StringIds.appVersion))) {
			Dialogs.createInputDialog(this, "Pre-release mode", null, null, (editText, dialogInterface, which) -> onPreReleaseCodeEntered(editText, dialogInterface, which), null, 0).show();
		}
	}

	private List<BasicRowItem> buildVersionItems() {
		// It appends without clearing items, and onCreate calls it once.
		items.add(new BasicRowItem(0, getString(StringIds.appVersion), BuildInfo.getInstance().getFullVersion(), false));

		// add module version items
		final List<String> modules = new ArrayList<>(ModuleRegistry.getInstance().getModuleIds());
		// This is natural String order, which is case-sensitive: ids "b", "A", "a" sort to "A",
		// "a", "b".
		modules.sort(String::compareTo);
		int position = 1;
		for (String moduleId : modules) {
			final ModuleMetadata moduleMetadata = ModuleRegistry.getInstance().getModule(moduleId);
			// Ids without metadata are skipped and take no position, so row ids stay consecutive.
			// For three ids with a null in the middle, the rows get ids 1 and 2.
			if (moduleMetadata != null) {
				// The name is looked up by the default locale's language code alone, without
				// country.
				final String label = moduleMetadata.getLocalizedName(Locale.getDefault().getLanguage());
				final String value = moduleMetadata.getModuleVersion();
				final BasicRowItem moduleItem = new BasicRowItem(position, label, value, false);
				items.add(moduleItem);
				position++;
			}
		}

		return items;
	}

	private void onPreReleaseCodeEntered(final EditText editText, final DialogInterface dialog, final int which) {
		final Editable editable = editText.getText();
		final String value = editable.toString();

		final FloatingNotificationDialog notification;
		if ("646464".equalsIgnoreCase(value)) {
			// A matching code, compared ignoring case, sets the flag to the opposite of its
			// current value. The message then reads the flag again after the setter call.
			AuthenticationService.getInstance().setIsPreReleaseMode(AuthenticationService.isPreReleaseMode == false);
			final String message = AuthenticationService.isPreReleaseMode ? "Activated pre-release mode!" : "Activated release mode!";
			notification = FloatingNotificationDialog.create(this)
					.setMessage(message)
					.setIcon(DrawableRes.notification_icon)
					.setBackgroundColor(ContextCompat.getColor(this, ColorRes.notificationSuccess));
		} else {
			// A failed attempt names the mode it would have switched to: while in pre-release
			// mode, it reports that release mode failed.
			final String message = AuthenticationService.isPreReleaseMode ? "Release mode failed." : "Pre-release mode failed.";
			notification = FloatingNotificationDialog.create(this)
					.setMessage(message)
					.setIcon(DrawableRes.notification_icon)
					.setBackgroundColor(ContextCompat.getColor(this, ColorRes.notificationFailure));
		}

		// Both branches share the visible action and are shown anchored on listView.
		notification
				.setActionVisible(true)
				.show(listView);
	}
}
