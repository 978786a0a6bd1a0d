/*
 * Shows the legal-details screen as a fixed list of four entries between two separators. The rows
 * are built once in onCreate. Tapping an entry opens either a NativeModuleActivity page, chosen by
 * an arg_module_id extra, or the licenses screen. LegalAdapter adds no behaviour of its own, so
 * rendering is exactly that of BasicItemAdapter.
 */
package com.zenrevo.spider.app_settings.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;

import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.app_settings.license.LicensesActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.DriveHelper;
import app.util.ThemeHelper;

public class LegalDetailActivity extends DrivetuneTemplateActivity implements BasicItemAdapter.BasicItemAdapterListener {

	private final List<BasicRowItem> items = new ArrayList<>();

	/**
	 * Each override only calls super, so this adapter behaves as a plain BasicItemAdapter.
	 */
	static class LegalAdapter extends BasicItemAdapter {

		LegalAdapter(final List<BasicRowItem> items, final BasicItemAdapterListener clickListener) {
			super(items, clickListener);
		}

		@Override
		public int getItemViewType(final int position) {
			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
			super.onBindViewHolder(holder, position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			return super.onCreateViewHolder(parent, viewType);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.enableObscuredTouchFilter(this);
		final RecyclerView view = findViewById(IdRes.list);
		view.setLayoutManager(new LinearLayoutManager(this));
		rebuildItems();
		view.setAdapter(new LegalAdapter(items, this));
		addCellDivider(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getToolbarTitle() {
		return getString(StringIds.legalDetails);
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
		return "Legal details";
	}

	/**
	 * Display order is cyber security (4), EULA (1), privacy policy (2), third-party licenses (3),
	 * so the ids do not follow the visual order.
	 */
	protected void rebuildItems() {
		this.items.clear();
		// The separators at both ends frame the four entries.
		items.add(BasicRowItem.newSeparator());
		items.add(new BasicRowItem(4, getString(StringIds.cyberSecurity), null, true));
		items.add(new BasicRowItem(1, getString(StringIds.eula), "", true));
		items.add(new BasicRowItem(2, getString(StringIds.privacyPolicy), "", true));
		items.add(new BasicRowItem(3, getString(StringIds.thirdPartyLicenses), "", true));
		items.add(BasicRowItem.newSeparator());
	}

	@Override
	public void onClickItem(final int position) {
		// Ids 1 to 4 match the rows built in rebuildItems. Any other value, such as one from a
		// separator or an extra row, is passed to AboutThisAppAdapterData.handleOnClick.
		switch (position) {
			case 1:
				openEula();
				break;
			case 2:
				openPrivacy();
				break;
			case 3:
				openLicenses();
				break;
			case 4:
				openCyber();
				break;
			default:
				AboutThisAppAdapterData.handleOnClick(this, position);
				break;
		}
	}

	@Override
	public void onLongClickItem(final int position) {
	}

	public void openCyber() {
		// Uses the same arg_module_id extra key that AboutThisAppActivity sends to
		// NativeModuleActivity. Only the module id differs between this and the EULA and privacy
		// openers.
		final Intent intent = new Intent(this, NativeModuleActivity.class);
		intent.putExtra("arg_module_id", "cyber");
		startActivity(intent);
	}

	public void openEula() {
		final Intent intent = new Intent(this, NativeModuleActivity.class);
		intent.putExtra("arg_module_id", "eula");
		startActivity(intent);
	}

	public void openPrivacy() {
		final Intent intent = new Intent(this, NativeModuleActivity.class);
		intent.putExtra("arg_module_id", "privacy");
		startActivity(intent);
	}

	public void openLicenses() {
		// Licenses have their own activity and need no module id extra.
		final Intent intent = new Intent(this, LicensesActivity.class);
		startActivity(intent);
	}
}
