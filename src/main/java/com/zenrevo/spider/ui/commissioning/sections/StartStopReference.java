/*
 * Fragment that shows the drive's macro selection and where its reference and start/stop signals
 * come from. Each resume restarts two cursor loaders, either against the live drive database or
 * the demo database depending on isDemoModeEnabled. The parameter loader binds the macro-select
 * parameter to mSetupWithMacro. The source-data loader fills mReferenceFrom and mStartStopDirFrom
 * with localized texts and stops their spinners. Creating the view also registers the fragment
 * with the activity, and each update callback then sends a control-setting request.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.StringResourceMapper;

import java.io.IOException;

/**
 * This class is used to show the Start/Stop/Reference Logic List
 */
public class StartStopReference extends CommissioningEditorFragment implements UpdateNotifyListener{

	private static final String TAG = StartStopReference.class.getSimpleName();

	/**
	 * Live and demo loaders use different IDs (0/1 and 2/3), so each callback object can tell its
	 * two queries apart within the one LoaderManager.
	 */
	private static final int START_STOP_REF_LOADER_ID = 0;
	private static final int DUMMY_START_STOP_REF_LOADER_ID = 1;
	private static final int REF_FROM_LOADER_ID = 2;
	private static final int DUMMY_REF_FROM_LOADER_ID = 3;

	// Ui Elements
	private CommissioningEditorItem mSetupWithMacro;
	/**
	 * Filled from the ref_from column of the source-data cursor, not from a Parameter.
	 */
	private CommissioningEditorItem mReferenceFrom;
	private CommissioningEditorItem mStartStopDirFrom;

	/**
	 * Arguments are attached only when a bundle is given; with null the fragment has no arguments.
	 */
	public static StartStopReference newInstance(Bundle bundle) {
		StartStopReference f = new StartStopReference();
		if (bundle != null) {
			f.setArguments(bundle);
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commissioning_fragment_start_stop_ref, container, false);

		mScrollContainer = (ScrollView) view.findViewById(R.id.commissioning_fragment_scroll_area);
		mFragmentContainer = (LinearLayout) view.findViewById(R.id.commissioning_fragment_container);

		initBackButton(view);

		// The description resource holds HTML markup, which is rendered as styled spans here.
		Spanned spannedDesc = Html.fromHtml(getString(R.string.commissioning_start_stop_ref_desc_remote_only));
		TextView desc = (TextView) view.findViewById(R.id.commissioning_start_stop_ref_desc_remote);
		desc.setText(spannedDesc);

		mSetupWithMacro = (CommissioningEditorItem) view.findViewById(R.id.commissioning_editor_item_setup_with_macro);

		mReferenceFrom = (CommissioningEditorItem) view.findViewById(R.id.commissioning_editor_item_ref_from);
		mStartStopDirFrom = (CommissioningEditorItem) view.findViewById(R.id.commissioning_editor_item_start_stop_ref_from);

		BaseActivity activity = (BaseActivity) getActivity();
		// Registers this fragment as the update callback under key 175; its onUpdate in turn asks
		// the activity for the control settings.
		activity.registerUpdateNotifyCallback(175, this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader discards any existing loader with the same ID, so every resume re-queries
		// instead of reusing an earlier cursor.
		if(!isDemoModeEnabled) {
			getLoaderManager().restartLoader(START_STOP_REF_LOADER_ID, null, mLoaderCallBack);
			getLoaderManager().restartLoader(REF_FROM_LOADER_ID, null, mLoaderCallBack);
		}else{
			getLoaderManager().restartLoader(DUMMY_START_STOP_REF_LOADER_ID, null, mDummyCallBack);
			getLoaderManager().restartLoader(DUMMY_REF_FROM_LOADER_ID, null, mDummyCallBack);
		}
	}

	@Override
	protected View getFragmentContainer() {
		return mFragmentContainer;
	}

	@Override
	protected View getScrollContainer() {
		return mScrollContainer;
	}

	@Override
	protected void setupNavigation() {
		super.setupNavigation();
		// Relabels the shared navigation buttons after the base setup has created them.
		mNextButton.setText(getString(R.string.settings_view_ai_scaling_btn));
		mPreviousButton.setText(getString(R.string.settings_view_header_text_motor_nameplate));
	}

	/**
	 * Builds the SQL selection for the parameter loaders: rows in the system group whose param_id
	 * is in MACRO_PARAM_ID_ARRAY. For example, with group G and array {10, 11, 12} the result is
	 * "group_id=G AND param_id IN (10,11,12)". An empty array gives "IN ()".
	 */
	private String generateWhereClause() {
		StringBuilder builder = new StringBuilder();
		builder.append("group_id");
		builder.append("=");
		builder.append(ParameterMap.FEATURE_GROUP_ID_SYSTEM);
		builder.append(" AND ");

		builder.append("param_id");
		builder.append(" IN ");
		builder.append("(");
		int count = 0;
		for (int i : ParameterMap.MACRO_PARAM_ID_ARRAY) {
			builder.append(i);
			// A comma follows every element except the last, which is found by comparing the
			// running count with length - 1.
			if (count < ParameterMap.MACRO_PARAM_ID_ARRAY.length - 1) {
				builder.append(",");
			}
			count++;
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Walks every row of the source-data cursor. Each row overwrites both items' texts, so after
	 * several rows the last row's values are the ones shown.
	 */
	private void setReferences(Cursor cursor){
		// Loop through all references and set the views
		while (cursor.moveToNext()){
			int refFromId = cursor.getColumnIndex("ref_from");
			int stdFromId = cursor.getColumnIndex("std_from");

			String refFrom = cursor.getString(refFromId);
			String stdFrom = cursor.getString(stdFromId);
			Log.v(TAG, "onLoadFinished(), source [" + refFrom + "], std [" + stdFrom + "]");

			// Raw column values are shown through StringResourceMapper as localized display
			// strings.
			mReferenceFrom.setValueText(StringResourceMapper.getInstance().getLocalizedString(getActivity(), refFrom));
			mReferenceFrom.stopSpinning();

			mStartStopDirFrom.setValueText(StringResourceMapper.getInstance().getLocalizedString(getActivity(), stdFrom));
			mStartStopDirFrom.stopSpinning();
		}
	}

	/**
	 * Only the system macro-select parameter is bound. setEditableItem first writes the
	 * parameter's value and unit text and stops the spinner. The value text is then cleared, so
	 * the row keeps its unit but shows no value.
	 */
	private void matchParameter(Parameter param){
		if ((param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_SYSTEM)
				&& (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_MACRO_SELECT)) {
			mSetupWithMacro.setEditableItem(param);
			mSetupWithMacro.setValueText("");
		}
	}

	/**
	 * Live queries: START_STOP_REF_LOADER_ID reads drive parameters filtered by
	 * generateWhereClause, sorted by _id. Every other ID reads the unfiltered source-data table.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			if (id == START_STOP_REF_LOADER_ID) {
				return new CursorLoader(getActivity(),
						DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
						DriveDatabaseContract.DriveParameter.PARAM_PROJECTION,
						generateWhereClause(), null,
						"_id ASC");
			} else {
					return new CursorLoader(getActivity(),
							DriveDatabaseContract.SPIDER_DRIVE_SOURCE_DATA_URI,
							DriveDatabaseContract.SourceData.PROJECTION, null, null, null);
			}
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// Parameter.fromCursor can throw IOException. Rows already matched stay applied, and
			// the rest of the cursor is skipped because the loop sits inside the try.
			try {
				if (cursorLoader.getId() == START_STOP_REF_LOADER_ID) {
					while (cursor.moveToNext()){
						Parameter param = new Parameter().fromCursor(cursor);
						matchParameter(param);
					}
				} else {
					setReferences(cursor);
				}
			}catch (IOException ioe){
				ioe.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			// ignore
		}
	};

	/**
	 * Mirrors mLoaderCallBack against the demo content URIs. Unlike the live query, the demo
	 * parameter query gives no sort order.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mDummyCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			if (id == DUMMY_START_STOP_REF_LOADER_ID) {
				return new CursorLoader(getActivity(),
						DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
						DummyDatabaseContract.DummyParameter.PROJECTION,
						generateWhereClause(), null,
						null);
			} else {
				return new CursorLoader(getActivity(),
						DummyDatabaseContract.SPIDER_DEMO_SOURCE_DATA_URI,
						DummyDatabaseContract.DummySourceData.PROJECTION, null, null, null);

			}
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			Log.v(TAG, "onLoadFinished(), loader id " + cursorLoader.getId());
			try {
				if (cursorLoader.getId() == DUMMY_START_STOP_REF_LOADER_ID) {
					while (cursor.moveToNext()){
						Parameter param = new Parameter().fromCursor(cursor);
						matchParameter(param);
					}
				} else {
					setReferences(cursor);
				}
			}catch (IOException ioe){
				ioe.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			// ignore
		}
	};


	/**
	 * Ignores parameterData and sends MESSAGE_GET_CONTROL_SETTING with an empty bundle.
	 */
	@Override
	public void onUpdate(BaseActivity baseActivity, Bundle parameterData) {
		Log.v(TAG, "onUpdate()");
		baseActivity.sendCommandMessage(AppCommons.MESSAGE_GET_CONTROL_SETTING, new Bundle());
	}

	/**
	 * Errors are only logged, so the items keep whatever they last showed.
	 */
	@Override
	public void onError(BaseActivity baseActivity, Bundle parameterData) {
		Log.v(TAG, "onError()");
	}
}
