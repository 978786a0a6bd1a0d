package com.zenrevo.spider;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.PopupDialogEditable;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.LocalControlModeListener;
import com.zenrevo.spider.ui.LocalControlPanelListener;
import com.zenrevo.spider.ui.commissioning.CommissioningPagerAdapter;
import com.zenrevo.spider.ui.commissioning.ControlSettingHandler;
import com.zenrevo.spider.ui.commissioning.dialogs.CommissioningDialogListener;
import com.zenrevo.spider.ui.commissioning.dialogs.DiscreteListDialog;
import com.zenrevo.spider.ui.commissioning.dialogs.EditTextDialog;
import com.zenrevo.spider.ui.commissioning.dialogs.EditTextDialogNoParam;
import com.zenrevo.spider.ui.commissioning.dialogs.ListDialog;
import com.zenrevo.spider.ui.commissioning.sections.CommissioningEditorFragment;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.commissioning.widgets.ListDialogListener;
import com.zenrevo.spider.ui.widgets.SpiderViewPager;
import com.zenrevo.spider.utils.AppCommons;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements {@link CommissioningDialogListener} and {@link ListDialogListener} interface, handles callbacks after parameter is edited
 */
public class SettingsEditorActivity extends DriveConnectedActivityBase
		implements LocalControlModeListener, CommissioningDialogListener, ListDialogListener{

	private static final String TAG = SettingsEditorActivity.class.getSimpleName();

	private SpiderViewPager mPager;
	private CommissioningPagerAdapter mPagerAdapter;

	/**
	 * taken from the extras from bundle
	 */
	private int sectionId = 0;
	private int scrollPosition = 0;

	/**
	 * collects the reference source parameters used to apply control settings
	 */
	private ControlSettingHandler mControlSettingHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_editor);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Missing keys in the extras read as 0, so the first section and the top of the list
			// are the defaults.
			sectionId = b.getInt("extra_commissioning_section_id");
			scrollPosition = b.getInt("extra_commissioning_section_scroll_position");
			Log.v(TAG, "onCreate(), received section id " + sectionId +
			", scroll position " + scrollPosition);
		}

		mPager = (SpiderViewPager) findViewById(R.id.settings_editor_fragment_container);
		mPagerAdapter = new CommissioningPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// disable swiping between sections
		mPager.setSwipeEnabled(false);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// on page scroll, if position matches with store section id, apply the scroll position
				if (position == sectionId) {
					Log.v(TAG, "onPageScrolled(), position " + position + " matches with saved id, apply scroll position");
					// The adapter may not have created the fragment yet on the first scroll
					// callbacks, so those callbacks are skipped until it exists.
					CommissioningEditorFragment f = mPagerAdapter.getFragment(position);
					if (f == null) {
						return;
					}
					f.setScrollPosition(scrollPosition);

					// flush out saved scroll position from preferences
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.remove("extra_commissioning_section_scroll_position");
					editor.apply();
					scrollPosition = 0;
				}
			}

			@Override
			public void onPageSelected(int position) {
				Log.v(TAG, "onPageSelected(), position " + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// do nothing
			}
		});

		Log.v(TAG, "onCreate(), pager views " + mPagerAdapter.getCount());

		// set current item to saved position
		mPager.setCurrentItem(sectionId);

		// mark the settings button as selected
		mSettings.setSelectedState(true);

		setupSideMenu(R.id.drawer_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");

		// new handler instance on each resume
		mControlSettingHandler = new ControlSettingHandler();
		if (!isDemoModeEnabled()) {
			getSupportLoaderManager().restartLoader(SOURCE_REFERENCE_LOADER_ID, null, mLoaderCallBack);
		}
		else {
			getSupportLoaderManager().restartLoader(DUMMY_SOURCE_REFERENCE_LOADER_ID, null, mDummyCallBack);
		}
	}

	/**
	 * pass the on back pressed event to the fragment
	 */
	@Override
	public void onBackPressed() {
		// pass the event to the current fragment for handling
		CommissioningEditorFragment f = mPagerAdapter.getFragment(mPager.getCurrentItem());
		if (f != null) {
			f.onBackButtonPressed();
		}
	}

	@Override
	public void onLocalControlModeChanged(boolean isLocalStartStop, boolean isLocalReference) {
		// The padding is applied only when start and stop are local; the local reference flag does
		// not affect layout here.
		int bottomPadding = (int)getResources().getDimension(R.dimen.local_control_panel_height);
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment f = mPagerAdapter.getFragment(i);
			if (f != null) {
				// The cast assumes every fragment from this adapter implements
				// LocalControlPanelListener, or it throws ClassCastException.
				LocalControlPanelListener lcpl = (LocalControlPanelListener)f;
				lcpl.adjustBottomPadding(isLocalStartStop ? bottomPadding : 0);
			}
		}
	}

	@Override
	protected void handleDashboardClick() {
		super.handleDashboardClick();

		// Section and scroll position are saved before leaving so that returning to this editor
		// can restore them.
		storeSessionInfo();
		launchDashboardReorderToFront();
	}

	@Override
	protected void handleCommissioningClick() {
		super.handleCommissioningClick();

		// clear out commissioning stored app preferences first
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.remove("extra_commissioning_section_id");
		editor.remove("extra_commissioning_sub_section_id");
		editor.remove("extra_commissioning_section_scroll_position");
		// commit is synchronous, so the keys are gone before the commissioning activity starts and
		// reads them.
		editor.commit();

		// open up back commissioning activity with app settings cleared
		launchCommissioning();
	}

	/**
	 * move to next page (section)
	 */
	public void showNext() {
		// jump to next page up to count - 1
		if (mPager.getCurrentItem() < mPagerAdapter.getCount()) {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
		}
	}

	/**
	 * move to previous page (section)
	 */
	public void showPrevious() {
		// jump to previous page down to 0
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	/**
	 * show corresponding type of edit dialog box, based on item type retrieved from {@link CommissioningEditorItem}
	 * @param item {@link CommissioningEditorItem} clicked
	 */
	public void showEditorDialog(CommissioningEditorItem item) {
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// remove if one exists
		Fragment prev = getSupportFragmentManager().findFragmentByTag(item.getPrefId());
		if (prev != null) {
			ft.remove(prev);
		}

		DialogFragment dialog = getCommissioningDialog(item);
		if (dialog != null) {
			try {
				ft.add(dialog, item.getPrefId());
				// Allowing state loss lets the dialog be shown after onSaveInstanceState; if the
				// activity is recreated, the dialog may not be restored.
				ft.commitAllowingStateLoss();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * store current scroll position and section position of the current item to preferences
	 */
	private void storeSessionInfo() {
		// get current section position
		int sectionPosition = mPager.getCurrentItem();

		// get scroll position from the fragment
		CommissioningEditorFragment f = mPagerAdapter.getFragment(sectionPosition);
		// The fragment for the current page is expected to exist; a null here throws before
		// anything is stored.
		int scrollPosition = f.getScrollPosition();

		// store section position and scroll position
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("extra_commissioning_section_id", sectionPosition);
		editor.putInt("extra_commissioning_section_scroll_position", scrollPosition);
		Log.v(TAG, "storeSessionInfo(), saving section position " + sectionPosition + " scroll position " + scrollPosition);

		// commit is used so the values are on disk before the dashboard activity is brought to
		// front.
		editor.commit();
	}

	// Spider String type
    private static final int COMMISSIONING_DIALOG_TYPE_TEXT			= 0;
	// Spider Number type
    private static final int COMMISSIONING_DIALOG_TYPE_NUMERIC 		= 1;
    private static final int COMMISSIONING_DIALOG_TYPE_NUMERIC_FLOAT = 2;
    private static final int COMMISSIONING_DIALOG_TYPE_LIST 	= 3;

    /**
     * creates a corresponding explicit {@link DialogFragment} type as per the provided {@link CommissioningEditorItem}
     * @param item {@link CommissioningEditorItem} to retrieve the dialog type and {@link PopupDialogEditable}
     * @return explicit dialog fragment as per the provided edit item
     */	
	private DialogFragment getCommissioningDialog( CommissioningEditorItem item ) 
	{
		PopupDialogEditable editable = item.getEditableItem();
		// Text, integer and float types all use the same text editor; only the list type needs a
		// Parameter behind it.
		switch (item.getPrefType()) {
		case COMMISSIONING_DIALOG_TYPE_TEXT:
		case COMMISSIONING_DIALOG_TYPE_NUMERIC:
		case COMMISSIONING_DIALOG_TYPE_NUMERIC_FLOAT: 
			return (editable != null ?
							EditTextDialog.newInstance(item, editable) :
								EditTextDialogNoParam.newInstance(item));
		case COMMISSIONING_DIALOG_TYPE_LIST:
			// Without a Parameter the list case falls through to default and no dialog is shown.
			if (editable != null && editable instanceof Parameter) {
				return DiscreteListDialog.newInstance(item, (Parameter)editable);
			}
		default: 
			/**
			 * unsupported dialog types
			 */ 
			return null;
		}
	}

	@Override
	public void onSuccess(PopupDialogEditable item) {
		try {
			if (item instanceof Parameter) {
				Parameter param = (Parameter)item;

				// pass this parameter to drive for parsing
				setParameterToDrive(param);

				// pass this parameter back to drive for confirmation
				getParameterFromDrive(param);
			}
			else if (item instanceof Drive) {
				Drive drive = (Drive)item;
				Bundle b = new Bundle();

				// The drive travels as a JSON string in the bundle under the key "drive".
				b.putString("drive", drive.toJSON().toString());
				sendCommandMessage(AppCommons.MESSAGE_SET_NEW_DRIVE_NAME, b);

				// store drive locally
				storeDriveLocally(drive);
			}
			else {
				// not supported drive parameters for edit
				throw new RuntimeException(item.getClass().getSimpleName() + " is not supported!!");
			}
		}
		catch (JSONException e) {
			Log.e(TAG, "onSuccess(), failed to parse param into JSON format!");
		}
    }

	@Override
	public void onSuccess(String prefId, String prevValue, String newValue) {
		Log.v(TAG, "onSuccess(), param [" + prefId + "], prev value [" + prevValue + "], new value [" + newValue + "]");
		/**
		 * this is the callout of drive name change, the drive name item uses a special preference id
		 * that's different from regular drive parameters so that they can be distinguished
		 */
		if (prefId.equals(getString(R.string.spider_settings_item_checkbox_2))) {
			// change the drive name to the matching drive in SQLite
			ContentValues values = new ContentValues();
			if (isDemoModeEnabled()) {
			}
			values.put("drive_name", newValue);

			String where = null;
			if (isDemoModeEnabled()) {
				where = "drive_name= ?";
			}
			else {
				where = "drive_name= ?";
			}

			int updated = getContentResolver().update(
					isDemoModeEnabled() ?
							DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI :
								DriveDatabaseContract.SPIDER_DRIVE_URI,
							values,
							where,
							new String[] { String.valueOf(prevValue) }
					);

			Log.v(TAG, "onSuccess(), where [" + where + "], update count [" + updated + "]");
			// The drive is told about the new name only when at least one row was updated.
			if (updated > 0) {
				Bundle data = new Bundle();
				data.putString("drive_name", newValue);
				sendCommandMessage(AppCommons.MESSAGE_SET_NEW_DRIVE_NAME, data);

				Log.v(TAG, "onSuccess(), changed drive name [" + newValue + "] updated in db");
			}
		}
	}

	@Override
	public void onCancel() {
		Log.v(TAG, "onCancel()");
	}

	public void onCommissioningEditorItemClick(View v) {
		CommissioningEditorItem item = (CommissioningEditorItem)v;
		Log.v(TAG, "onCommissioningEditorItemClick(), item id [" + item.getPrefId() + "] clicked");

		showEditorDialog(item);
	}

	public void onSetupMacroButtonClick(View v) {
		CommissioningEditorItem item = (CommissioningEditorItem)v;
		PopupDialogEditable editable = item.getEditableItem();

		Intent intent = new Intent(this, MacroSetupActivity.class);
		Bundle b = new Bundle();

		b.putParcelable("extra_commissioning_param", editable);
		intent.putExtras(b);

		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * start and stop reference reference from and direction from are not modular enough due to
	 * hard coded value list and item ID
	 * @param v clicked {@link CommissioningEditorItem}
	 */
	public void onReferenceItemClick(View v) {
		CommissioningEditorItem item = (CommissioningEditorItem)v;
		Log.v(TAG, "onReferenceItemClick(), item id [" + item.getPrefId() + "] clicked");

		ArrayList<String> listValues = new ArrayList<String>();
		int dialogId = 0;

		// Items other than these two get an empty list with dialog id 0.
		if (item.getPrefId().equals(getString(R.string.commissioning_start_stop_ref_ref_from))) {
			listValues = AppCommons.getReferenceFromValues();
			dialogId = 1;
		}
		else if (item.getPrefId().equals(getString(R.string.commissioning_start_stop_ref_std_from))) {
			listValues = AppCommons.getStartStopDirFromValues();
			dialogId = 2;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// remove if one exists
		Fragment prev = getSupportFragmentManager().findFragmentByTag(item.getPrefId());
		if (prev != null) {
			ft.remove(prev);
		}

		ListDialog dialog = ListDialog.newInstance(item, dialogId, listValues);
		if (dialog != null) {
			try {
				ft.add(dialog, item.getPrefId());
				ft.commitAllowingStateLoss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onListDialogItemClick(int id, String tag) {
		Log.v(TAG, "onListDialogItemClick(), list item id [" + id + "], tag [" + tag + "] clicked");
		Bundle data = new Bundle();
		data.putInt("extra_commissioning_list_id", id);
		data.putString("extra_control_setting_tag", tag);

		// In demo mode the parameters are not resolved, so the message carries only the list id
		// and tag.
		if (!isDemoModeEnabled()) {
			mControlSettingHandler.applyControlSetting(id, tag);

			ArrayList<String> stringParams = new ArrayList<String>();
			// Parameters that cannot be turned into JSON are left out of the list instead of
			// failing the whole message.
			for (Parameter p : mControlSettingHandler.getControlSettingParameterArray(id)) {
				try {
					stringParams.add(p.toJSON().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			data.putStringArrayList("extra_parameter_array", stringParams);
		}

		sendCommandMessage(AppCommons.MESSAGE_SET_CONTROL_SETTING, data);
	}


	/**
	 * where clause for parameter groups
	 * @return selection limited to the reference source groups and parameters
	 */
	private String generateWhereClause() {
		StringBuilder builder = new StringBuilder();
		builder.append("group_id");
		builder.append(" IN ");
		builder.append("(");
		int count = 0;

		for (int id : ControlSettingHandler.REF_SOURCE_GROUP_IDS) {
			builder.append(id);

			// The comma goes after every id except the last, so the list has no trailing
			// separator.
			if (count < ControlSettingHandler.REF_SOURCE_GROUP_IDS.length - 1) {
				builder.append(",");
			}

			count++;
		}
		builder.append(")");

		builder.append(" AND ");

		builder.append("param_id");
		builder.append(" IN ");
		builder.append("(");
		count = 0;

		for (int id : ControlSettingHandler.REF_SOURCE_PARAM_IDS) {
			builder.append(id);

			if (count < ControlSettingHandler.REF_SOURCE_PARAM_IDS.length - 1) {
				builder.append(",");
			}

			count++;
		}
		builder.append(")");

		return builder.toString();
	}

	private static final int SOURCE_REFERENCE_LOADER_ID = 0;
	private static final int DUMMY_SOURCE_REFERENCE_LOADER_ID = 1;

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			return new CursorLoader(SettingsEditorActivity.this.getApplicationContext(),
					DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
					DriveDatabaseContract.DriveParameter.PARAM_PROJECTION,
					generateWhereClause(),
					null,
					"_id ASC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Reloads can deliver a new cursor, so old parameters are cleared first to avoid
			// duplicates.
			mControlSettingHandler.flushParameter();
			while (cursor.moveToNext()) {
				try {
					// A row that fails to parse is skipped and the loop keeps reading the rest.
					Parameter param = (new Parameter()).fromCursor(cursor);
					mControlSettingHandler.addParameter(param);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	private LoaderManager.LoaderCallbacks<Cursor> mDummyCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			return new CursorLoader(SettingsEditorActivity.this.getApplicationContext(),
					DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
					DummyDatabaseContract.DummyParameter.PROJECTION,
					generateWhereClause(),
					null,
					null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

			try {
				while (cursor.moveToNext()) {
					Parameter param = (new Parameter()).fromCursor(cursor);
					mControlSettingHandler.addParameter(param);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};
}
