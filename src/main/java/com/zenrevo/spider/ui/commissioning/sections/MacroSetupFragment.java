/*
 * Lets the user pick an application macro from a list built from the drive's macro-select
 * parameter and write it back through the host activity. On each resume two loaders run, using
 * real or demo content URIs depending on demo mode. One reads the System group's macro parameters
 * and the other reads macro titles and descriptions. matchParameter feeds the select parameter
 * into the list, which is built once, and feeds the active parameter into the current selection
 * and description text. Tapping apply writes mCurrentMacroValue. The result arrives in onUpdate or
 * onError, which set the button state and re-read the active macro.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.SettingsEditorActivity;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.commissioning.model.MacroDataItem;
import com.zenrevo.spider.ui.commissioning.model.MacroListAdapter;
import com.zenrevo.spider.ui.commissioning.model.MacroListItem;
import com.zenrevo.spider.ui.commissioning.widgets.ApplyButton;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningMacroList;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningTitleBar;
import com.zenrevo.spider.ui.commissioning.widgets.MacroApplyButton;
import com.zenrevo.spider.ui.commissioning.widgets.MacroListListener;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MacroSetupFragment extends CommissioningEditorFragment implements MacroListListener, UpdateNotifyListener {
    private static final String TAG = MacroSetupFragment.class.getSimpleName();
    // Loader IDs, these are for non-demo mode
    private static final int MACRO_SETUP_LOADER_ID = 0;
    /**
     * The four ids 0 to 3 are distinct, so the LoaderManager keeps each loader separate and each
     * onLoadFinished can tell the parameter query from the description query by id alone.
     */
    private static final int MACRO_DATA_LOADER_ID = 2;
    // Loader IDs, these are for demo mode
    private static final int DUMMY_MACRO_SETUP_LOADER_ID = 1;
    private static final int DUMMY_MACRO_DATA_LOADER_ID = 3;

    // System.Macro select parameter
    private Parameter mMacroSelect;
    // System.Macro active parameter
    private Parameter mMacroActive;
    // Current value of macro selection parameter, written to the drive on apply
    private int mCurrentMacroValue;

    private CommissioningMacroList mMacroList;
    private MacroApplyButton mApplyButton;
    private TextView mResetToDefaultsDesc;

    /**
     * mMacroListItems is rebuilt by setupMacroList from the select parameter's discrete values
     * above 0. mMacroDataItems holds the title and description rows and is reused across reloads.
     */
    private List<MacroListItem> mMacroListItems;
    private List<MacroDataItem> mMacroDataItems;

    public static MacroSetupFragment newInstance(Bundle args) {
        MacroSetupFragment fragment = new MacroSetupFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.commissioning_fragment_setup_macro, container, false);

        mScrollContainer = (ScrollView) view.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.commissioning_fragment_container);
        initBackButton(view);

        mMacroList = (CommissioningMacroList) view.findViewById(R.id.commissioning_setup_macro_list);
        mResetToDefaultsDesc = (TextView) view.findViewById(R.id.commissioning_start_stop_reset_to_default);
        mApplyButton = (MacroApplyButton) view.findViewById(R.id.commissioning_start_stop_reset_btn);
        // The click writes whatever value onMacroSelected or the active parameter last stored in
        // mCurrentMacroValue.
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "onClick(), applying macro id " + mCurrentMacroValue);
                handleMacroSelected(mCurrentMacroValue);
            }
        });

        BaseActivity activity = (BaseActivity) getActivity();
        // The cast assumes a BaseActivity host. Registering under ID_SET_VALUE routes parameter
        // write results to onUpdate and onError of this fragment.
        activity.registerUpdateNotifyCallback(AppCommons.ID_SET_VALUE, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the parameters and the descriptions are queried again on every resume.
        restartLoaders();
    }

    /**
     * Rebinds the title bar's back button so that it calls navigateBack.
     */
    @Override
    protected void initBackButton(View view) {
        CommissioningTitleBar titleBar = (CommissioningTitleBar) view.findViewById(R.id.commissioning_section_title_bar);

        titleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
    }

    @Override
    protected View getFragmentContainer() {
        return mFragmentContainer;
    }

    @Override
    protected View getScrollContainer() {
        return mScrollContainer;
    }

    /**
     * Stores the picked value even when no list item matches it. On a match, the apply button
     * returns to its RESET state and the description names the chosen macro. Nothing reaches the
     * drive until apply is clicked.
     */
    @Override
    public void onMacroSelected(int value) {
        for (MacroListItem item : mMacroListItems) {
            if (item.getValue() == value) {
                Log.v(TAG, "onMacroSelected(), macro " + item.getName() + " selected");
                mApplyButton.setState(ApplyButton.ButtonState.RESET);
                updateDescriptionText(item.getName());
                break;
            }
        }
        setCurrentMacroValue(value);
    }

    /**
     * Each mode uses its own callback object, whose onCreateLoader chooses the query by loader id.
     */
    private void restartLoaders() {
        if (!isDemoModeEnabled) {
            getLoaderManager().restartLoader(MACRO_SETUP_LOADER_ID, null, mLoaderCallBack);
            getLoaderManager().restartLoader(MACRO_DATA_LOADER_ID, null, mLoaderCallBack);
        } else {
            getLoaderManager().restartLoader(DUMMY_MACRO_SETUP_LOADER_ID, null, mDummyCallBack);
            getLoaderManager().restartLoader(DUMMY_MACRO_DATA_LOADER_ID, null, mDummyCallBack);
        }
    }

    /**
     * Puts the value into the cached select parameter and sends it through the activity, and sends
     * nothing until the select parameter has been loaded. In demo mode the button goes straight to
     * SUCCESS; otherwise it shows APPLYING until onUpdate or onError. A JSONException is logged
     * and leaves the button state unchanged, because setState runs after both calls.
     */
    private void handleMacroSelected(int selectedValue) {
        if (mMacroSelect != null) {
            try {
                mMacroSelect.setValue(selectedValue);
                BaseActivity activity = (BaseActivity) getActivity();
                activity.setParameterToDrive(mMacroSelect);
                mApplyButton.setState(isDemoModeEnabled ? ApplyButton.ButtonState.SUCCESS
                        : ApplyButton.ButtonState.APPLYING);
            } catch (JSONException jsone) {
                Log.e(TAG, "handleMacroSelected(), failed to parse param into JSON format, " + jsone.getMessage());
            }
        } else {
            Log.w(TAG, "handleMacroSelected(), null param!");
        }
    }

    private void navigateBack() {
        // Starts the settings editor with extra_commissioning_section_id set to 3.
        // overridePendingTransition(0, 0) suppresses the switch animations.
        Intent intent = new Intent(getActivity(), SettingsEditorActivity.class);
        Bundle b = new Bundle();
        b.putInt("extra_commissioning_section_id", 3);
        intent.putExtras(b);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Keeps only discrete values above 0. For example, values 0, 1 and 2 give list items for 1 and
     * 2. isListInitialized needs a non-empty list, so a parameter whose values are all 0 gets its
     * list rebuilt on every load.
     */
    private void setupMacroList(Parameter param) {
        mMacroListItems = new ArrayList<MacroListItem>();

        if (param != null) {
            List<ParameterDiscreteValue> discreteValuePairs = param.getDiscreteValues();
            for (ParameterDiscreteValue discreteValue : discreteValuePairs) {
                int value = discreteValue.getValue();
                String name = discreteValue.getValueName();

                if (value > 0) { // everything but 0 == none
                    mMacroListItems.add(new MacroListItem(value, name));
                }
            }

            Log.v(TAG, "setupMacroList(), macro list items set, count is " + mMacroListItems.size());

            mMacroList.setListAdapter(new MacroListAdapter(getActivity(), mMacroListItems));
            mMacroList.setListener(this);

            // Check what list item should be selected, if mCurrentMacroValue > 0 the macro
            // is active, so mark it as selected and update description text view in consequence
            if (mCurrentMacroValue > 0) {
                updateSelectedListItem(mCurrentMacroValue);

                for (MacroListItem item : mMacroListItems) {
                    if (item.getValue() == mCurrentMacroValue) {
                        updateDescriptionText(item.getName());
                        break;
                    }
                }
            }
        }
    }

    /**
     * In real mode, MACRO_SETUP_LOADER_ID queries the drive parameter table with the macro where
     * clause, sorted by _id. Any other id queries the macro description table unfiltered.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return id == MACRO_SETUP_LOADER_ID ?
                    new CursorLoader(MacroSetupFragment.this.getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
                            DriveDatabaseContract.DriveParameter.PARAM_PROJECTION,
                            generateWhereClause(),
                            null,
                            "_id ASC") :
                    new CursorLoader(MacroSetupFragment.this.getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_MACRO_DATA_URI,
                            DriveDatabaseContract.MacroData.PROJECTION,
                            null,
                            null,
                            null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            try {
                if (cursorLoader.getId() == MACRO_SETUP_LOADER_ID) {
                    // A new cursor starts before the first row, so moveToNext visits every row. An
                    // IOException from Parameter.fromCursor is printed and stops processing of the
                    // remaining rows.
                    while (cursor.moveToNext()) {
                        Parameter param = new Parameter().fromCursor(cursor);
                        matchParameter(param);
                    }
                } else if (cursorLoader.getId() == MACRO_DATA_LOADER_ID) {
                    updateMacroData(cursor);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) { }

    };

    /**
     * Clearing first makes each reload replace the descriptions rather than append to them.
     * Columns are found by name, so the projection must include macro_id, macro_title and
     * macro_desc. The full list is then handed to the macro list widget.
     */
    private void updateMacroData(Cursor cursor) {
        Log.v(TAG, "updateMacroData()");
        if (mMacroDataItems == null) {
            mMacroDataItems = new ArrayList<MacroDataItem>();
        }
        mMacroDataItems.clear();

        while (cursor.moveToNext()) {
            int id = cursor.getColumnIndex("macro_id");
            int tId = cursor.getColumnIndex("macro_title");
            int dId = cursor.getColumnIndex("macro_desc");

            int macroID = cursor.getInt(id);
            String title = cursor.getString(tId);
            String desc = cursor.getString(dId);

            MacroDataItem item = new MacroDataItem();
            item.setId(macroID);
            item.setTitle(title);
            item.setDesc(desc);

            mMacroDataItems.add(item);
        }

        mMacroList.setMacroData(mMacroDataItems);
        Log.v(TAG, "updateMacroData(), macro descriptions set, count is " + mMacroDataItems.size());
    }

    /**
     * Demo-mode counterpart that reads the demo parameter and macro data URIs. Its parameter query
     * is left unsorted, unlike the real one.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mDummyCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return id == DUMMY_MACRO_SETUP_LOADER_ID ?
                    new CursorLoader(MacroSetupFragment.this.getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
                            DummyDatabaseContract.DummyParameter.PROJECTION,
                            generateWhereClause(),
                            null,
                            null) :
                    new CursorLoader(MacroSetupFragment.this.getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_MACRO_DATA_URI,
                            DummyDatabaseContract.DummyMacroData.PROJECTION,
                            null,
                            null,
                            null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            Log.v(TAG, "onLoadFinished(), loader id " + cursorLoader.getId());
            try {
                if (cursorLoader.getId() == DUMMY_MACRO_SETUP_LOADER_ID) {
                    while (cursor.moveToNext()) {
                        Parameter param = new Parameter().fromCursor(cursor);
                        matchParameter(param);
                    }
                } else if (cursorLoader.getId() == DUMMY_MACRO_DATA_LOADER_ID) {
                    updateMacroData(cursor);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) { }

    };

    /**
     * Builds a selection for the System group and every id in MACRO_PARAM_ID_ARRAY, with no comma
     * after the last id. For example, with the group id written as G and an array holding 4 and 9,
     * the result is group_id=G AND param_id IN (4,9).
     */
    private String generateWhereClause() {
        StringBuilder builder = new StringBuilder();

        builder.append("group_id");
        builder.append('=');
        builder.append(ParameterMap.FEATURE_GROUP_ID_SYSTEM);
        builder.append(" AND ");
        builder.append("param_id");
        builder.append(" IN ");
        builder.append('(');
        int count = 0;
        for (int paramId : ParameterMap.MACRO_PARAM_ID_ARRAY) {
            builder.append(paramId);
            if (count < ParameterMap.MACRO_PARAM_ID_ARRAY.length - 1) {
                builder.append(',');
            }
            count++;
        }
        builder.append(')');

        return builder.toString();
    }

    /**
     * The select and active rows may arrive in either order. If the active row comes first, its
     * value is stored and setupMacroList selects it later. If the select row comes first, the
     * active row selects the item directly. mMacroSelect is replaced on every load, the list is
     * built only the first time, and all other parameters are ignored.
     */
    private void matchParameter(Parameter param) {
        if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_SYSTEM
                && param.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_MACRO_SELECT) {
            if (!isListInitialized()) {
                setupMacroList(param);
            }
            mMacroSelect = param;
        } else if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_SYSTEM
                && param.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_MACRO_ACTIVE) {
            // The value is cast to int and becomes what apply writes, unless the user picks
            // another macro.
            int activeMacro = (int) param.getValue();

            Log.v(TAG, "matchParameter(), active macro [" + param.getValueName() + "], value is " + activeMacro);

            setCurrentMacroValue(activeMacro);
            updateSelectedListItem(activeMacro);
            updateDescriptionText(param.getValueName());
            mMacroActive = param;
        }
    }

    /**
     * True only after a non-empty list has been given an adapter.
     */
    private boolean isListInitialized() {
        return mMacroListItems != null
                && mMacroListItems.size() > 0
                && mMacroList.getListAdapter() != null;
    }

    private void setCurrentMacroValue(int currentParamValue) {
        mCurrentMacroValue = currentParamValue;
    }

    private void updateSelectedListItem(int value) {
        Log.v(TAG, "updateSelectedListItem(), selected list item is now " + value);
        mMacroList.setSelectedItem(value);
    }

    /**
     * Inserts the macro name into the format placeholder of the string resource and renders the
     * result as HTML.
     */
    private void updateDescriptionText(String paramName) {
        String desc = String.format(
                getResources().getString(R.string.commissioning_start_stop_ref_desc_reset_to_default), paramName);
        mResetToDefaultsDesc.setText(Html.fromHtml(desc));
    }

    /**
     * Requests the cached active macro parameter from the drive. A JSONException is only logged.
     */
    private void refreshCurrentMacro(BaseActivity activity) {
        try {
            activity.getParameterFromDrive(mMacroActive);
        } catch (JSONException jsone) {
            Log.e(TAG, "refreshCurrentMacro(), " + jsone.getMessage());
        }
    }

    /**
     * A successful write marks the button SUCCESS and re-reads the active macro, so the selection
     * follows what the drive now reports.
     */
    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
        Log.v(TAG, "onUpdate()");
        mApplyButton.setState(ApplyButton.ButtonState.SUCCESS);
        refreshCurrentMacro(activity);
    }

    @Override
    public void onError(BaseActivity activity, Bundle data) {
        Log.v(TAG, "onError()");
        mApplyButton.setState(ApplyButton.ButtonState.FAILED);
        // Reset current UI and values, since there was an error in write
        refreshCurrentMacro(activity);
    }

}
