/*
 * Shows the drive's settings as scrollable sections for clock, drive name, nameplate,
 * start/stop/reference, AI scaling and acceleration/deceleration, and tapping a section opens an
 * editor activity for that section. On resume the fragment chooses drive or demo data, restarts
 * its cursor and parameter loaders and a language loader, then binds every row from the shared
 * commissioning template into its section container. Loader results arrive later and overwrite
 * single rows: drive name, reference sources, the language row and, through updateUI, the
 * parameter rows plus summary rows built from the AI, cable failure and limits models. The scroll
 * offset is saved to shared preferences on pause and restored once after the first layout.
 */
package com.zenrevo.spider.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.SettingsEditorActivity;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.AppSetting;
import com.zenrevo.spider.model.CommissioningItemData;
import com.zenrevo.spider.model.LanguageCommissioningItemData;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.persistence.LanguageLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;
import com.zenrevo.spider.ui.commissioning.CommissioningDataHandler;
import com.zenrevo.spider.ui.commissioning.CommissioningViewTemplate;
import com.zenrevo.spider.ui.commissioning.demo.CommissioningDemoDataHandler;
import com.zenrevo.spider.ui.commissioning.model.AIListViewItemModel;
import com.zenrevo.spider.ui.commissioning.model.CableFailureViewModel;
import com.zenrevo.spider.ui.commissioning.model.CommissioningDriveDataHandler;
import com.zenrevo.spider.ui.commissioning.model.LimitsViewModel;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.ParameterLoader;
import com.zenrevo.spider.utils.StringResourceMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Serves three callback roles at once: the local control panel listener, the cursor loader
 * callbacks for drive and source data (ids 12 and 14 on a real drive, 110 and 112 in demo mode),
 * and the listener that receives the language setting in notifyUpdate.
 */
public class SettingsFragment extends LocalControlPanelFragment implements LocalControlPanelListener,
        LoaderManager.LoaderCallbacks<Cursor>, SpiderCursorLoaderListener<AppSetting> {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Outer container; adjustBottomPadding changes only its bottom padding.
     */
    private LinearLayout mSettingsContainer;
    /**
     * Each section container receives the template rows whose sectionId matches it (clock 0, drive
     * name 1, nameplate 2, start/stop/ref 3, AI scaling 4, acc/dec 5), and its click opens the
     * editor with that same number.
     */
    private LinearLayout mClockContainer;
    private LinearLayout mDriveNameContainer;
    private LinearLayout mStartStopRefContainer;
    private LinearLayout mNameplateContainer;
    private LinearLayout mAIScalingContainer;
    private LinearLayout mAccDecContainer;
    /**
     * Its scrollY is saved in onPause and reapplied by the one-shot layout listener set up in
     * onCreateView.
     */
    private ScrollView mScrollArea;

    /**
     * Chosen in onResume by demo mode, before setupCommissioningViews runs, because handleListItem
     * and handleHeader read every value and unit text through it.
     */
    private CommissioningDataHandler mCommissioningDataHandler;

    /**
     * Created in onCreateView with this fragment as listener, restarted in each onResume and
     * removed in each onPause, so language updates reach notifyUpdate only while the fragment is
     * resumed.
     */
    private LanguageLoader mLoader;

    /**
     * These models are created once per view and only their setters are called, so a value from an
     * earlier parameter load stays in place if a later list lacks that parameter.
     */
    private AIListViewItemModel mAI1ListViewItemModel;
    private AIListViewItemModel mAI2ListViewItemModel;
    private CableFailureViewModel mCableFailureViewModel;
    private LimitsViewModel mLimitsViewModel;

    /**
     * Read from preferences in onResume; the layout listener reads the field when it fires, not
     * when it is registered.
     */
    private int mScrollPosition;

    /**
     * Separate callbacks for parameter lists, started under id 11 on a real drive or 109 in demo
     * mode.
     */
    private LoaderManager.LoaderCallbacks<List<Parameter>> mParamCallbacks =
            new LoaderManager.LoaderCallbacks<List<Parameter>>() {

        @Override
        public Loader<List<Parameter>> onCreateLoader(int id, Bundle args) {
            // The URI follows the demo flag at the time the loader is created, and the args bundle
            // is not used.
            return new ParameterLoader(getActivity(), isDemoModeEnabled ? DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI : DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, null);
        }

        @Override
        public void onLoadFinished(Loader<List<Parameter>> loader, List<Parameter> params) {
            // 11: drive parameters, 109: demo parameters
            if (loader.getId() == 11 || loader.getId() == 109) {
                // The id check limits updateUI to the two parameter loaders this fragment starts
                // with these callbacks.
                updateUI(params);
            }
        }

        // The parameter list is not kept, so there is nothing to release; rows keep the values
        // last bound to them.
        @Override
        public void onLoaderReset(Loader<List<Parameter>> loader) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mSettingsContainer = (LinearLayout) rootView.findViewById(R.id.settings_main_container);

        mClockContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_clock);
        // Every section click follows the same pattern: build the editor intent for the section
        // number, start it, and pass 0, 0 to overridePendingTransition so no transition animation
        // plays.
        mClockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(0));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        mDriveNameContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_drive_name);
        mDriveNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(1));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        mNameplateContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_nameplate);
        mNameplateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(2));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        mStartStopRefContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_start_stop_ref);
        mStartStopRefContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(3));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        mAIScalingContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_ai_scaling);
        mAIScalingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(4));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        mAccDecContainer = (LinearLayout) rootView.findViewById(R.id.settings_container_acc_dec);
        mAccDecContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getCommissioningIntent(5));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        // The scroll view's observer is used below to restore the saved offset.
        mScrollArea = (ScrollView) rootView.findViewById(R.id.settings_fragment_scroll_view);

        // New models are made on every view creation, so values from a previous view are not
        // carried over.
        mAI1ListViewItemModel = new AIListViewItemModel();
        mAI2ListViewItemModel = new AIListViewItemModel();
        mCableFailureViewModel = new CableFailureViewModel(getResources());
        mLimitsViewModel = new LimitsViewModel();

        // The fragment is passed both as the loader's host and as its listener, so the loaded
        // AppSetting comes back through notifyUpdate.
        mLoader = new LanguageLoader(this);
        mLoader.setCursorLoaderListener(this);

        ViewTreeObserver vto = mScrollArea.getViewTreeObserver();
        // The listener removes itself on the first layout so later layout passes do not jump the
        // user back to the saved offset. The isAlive check matters because removing a listener
        // from a dead observer throws IllegalStateException.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mScrollArea.getViewTreeObserver().isAlive()) {
                    mScrollArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Log.v(TAG, "onGlobalLayout(), scroll to position " + mScrollPosition);
                // Only the vertical offset is restored; x stays 0.
                mScrollArea.scrollTo(0, mScrollPosition);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the same key that onPause writes; the default of 0 scrolls to the top when nothing
        // has been saved yet.
        mScrollPosition = mSharedPrefs.getInt("extra_main_commissioning_view_scroll_position", 0);

        // Paired with unregisterFeatureSet(6) in onPause, so registration holds only while the
        // fragment is resumed.
        registerFeatureSet(6);

        // The ids started here must match the ones handled in onCreateLoader, onLoadFinished and
        // mParamCallbacks: 116, 12, 14 and 11 on a real drive, and 107, 110, 112 and 109 in demo
        // mode. restartLoader drops any earlier load, so every resume reads the data again.
        if (!isDemoModeEnabled) {
            mCommissioningDataHandler = new CommissioningDriveDataHandler(getActivity());
            getLoaderManager().restartLoader(116, null, mLoaderCallbacks);
            getLoaderManager().restartLoader(12, null, this);
            getLoaderManager().restartLoader(14, null, this);
            getLoaderManager().restartLoader(11, null, mParamCallbacks);
        } else {
            mCommissioningDataHandler = new CommissioningDemoDataHandler(getActivity());
            getLoaderManager().restartLoader(107, null, mLoaderCallbacks);
            getLoaderManager().restartLoader(110, null, this);
            getLoaderManager().restartLoader(112, null, this);
            getLoaderManager().restartLoader(109, null, mParamCallbacks);
        }

        // Order matters here. setupCommissioningViews needs the data handler assigned above, and
        // loadDriveDateTime must run after it because handleListItem writes the handler's value
        // into the date row, which loadDriveDateTime then replaces with the formatted drive time.
        mLoader.restart();
        setupCommissioningViews();
        loadDriveDateTime();

        // The local control panel is built only when local start/stop is enabled, and the
        // content's bottom padding is then set to the bar's full translation.
        if (isLocalStartStopEnabled()) {
            initLocalControlPanel();
            adjustBottomPadding(mBottomBarFullTranslationY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the onResume work: the language loader and the feature set registration are
        // released, then the current scrollY is stored. apply() writes the value to disk in the
        // background.
        mLoader.remove();

        unregisterFeatureSet(6);

        int scrollPosition = mScrollArea.getScrollY();
        Log.v(TAG, "onPause(), saving scroll position " + scrollPosition);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("extra_main_commissioning_view_scroll_position", scrollPosition);
        editor.apply();
    }

    /**
     * Walks the template items in order. Each item is bound as either a header or a list row,
     * since one view holder serves both forms, and is then moved into its section container.
     */
    private void setupCommissioningViews() {
        List<CommissioningItemData> items = CommissioningViewTemplate.getInstance().getCommissioningItemList(getActivity());
        for (CommissioningItemData item : items) {

            if (item.isHeader()) {
                handleHeader(item);
            } else {
                handleListItem(item);
            }

            addCommissioningView(item);
        }
    }

    /**
     * The template is a shared singleton whose row views outlive this fragment's view, so a row
     * can still be attached to a container from an earlier pass. It is detached first because
     * addView throws IllegalStateException for a view that already has a parent. A sectionId
     * outside 0–5 leaves the row detached.
     */
    private void addCommissioningView(CommissioningItemData item) {
        View view = item.getViewHolder().listItem;
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        // section ids: clock, drive name, nameplate, start/stop/ref, AI scaling, acc/dec
        switch (item.sectionId) {
            case 0:
                mClockContainer.addView(item.getViewHolder().listItem);
                break;
            case 1:
                mDriveNameContainer.addView(item.getViewHolder().listItem);
                break;
            case 2:
                mNameplateContainer.addView(item.getViewHolder().listItem);
                break;
            case 3:
                mStartStopRefContainer.addView(item.getViewHolder().listItem);
                break;
            case 4:
                mAIScalingContainer.addView(item.getViewHolder().listItem);
                break;
            case 5:
                mAccDecContainer.addView(item.getViewHolder().listItem);
                break;
        }
    }

    /**
     * Binds a data row. The bold flag reuses the row's current typeface, a bgResource of -1
     * selects the default gray block color, value and unit text come from the data handler keyed
     * by preferenceId, and the header part of the shared holder is hidden.
     */
    private void handleListItem(CommissioningItemData item) {

        item.getViewHolder().mTitle.setText(item.title);
        Typeface tf = item.getViewHolder().mValue.getTypeface();
        item.getViewHolder().mValue.setTypeface(tf, item.isValueTextBold ? Typeface.BOLD : Typeface.NORMAL);
        if (item.bgResource != -1) {
            item.getViewHolder().mListItemInnerContainer.setBackgroundColor(item.bgResource);
        } else {
            item.getViewHolder().mListItemInnerContainer.setBackgroundColor(getResources().getColor(R.color.abb_text_gray_settings_block_bg));
        }
        item.getViewHolder().mValue.setText(mCommissioningDataHandler.fetchValue(item.preferenceId));
        item.getViewHolder().mUnit.setText(mCommissioningDataHandler.fetchUnit(item.preferenceId));
        item.getViewHolder().mRightIcon.setVisibility(item.isRightIconVisible ? View.VISIBLE : View.GONE);
        item.getViewHolder().mUnit.setVisibility(item.isUnitVisible ? View.VISIBLE : View.GONE);

        item.getViewHolder().mHeaderContainer.setVisibility(View.GONE);
        item.getViewHolder().mListItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A section counts as done when the preference named by AppCommons.getPrefString(sectionId,
     * demo flag) is true, and the checkbox icon is then shown. Otherwise the icon is INVISIBLE
     * rather than GONE, so it keeps its space and the title does not shift between the two states.
     */
    private void handleHeader(CommissioningItemData item) {
        boolean sectionDone = mSharedPrefs.getBoolean(AppCommons.getPrefString(item.sectionId, isDemoModeEnabled), false);
        if (sectionDone) {
            item.getViewHolder().mHeaderLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.settings_view_title_checkbox));
            item.getViewHolder().mHeaderLeftIcon.setVisibility(View.VISIBLE);
        } else {
            item.getViewHolder().mHeaderLeftIcon.setVisibility(View.INVISIBLE);
        }
        item.getViewHolder().mHeaderTitle.setText(item.title);
        item.getViewHolder().mHeaderSubtitle.setText(mCommissioningDataHandler.fetchValue(item.preferenceId));
        item.getViewHolder().mHeaderRightIcon.setVisibility(item.isRightIconVisible ? View.VISIBLE : View.GONE);
        item.getViewHolder().mHeaderSubtitle.setVisibility(item.isSubtitleVisible ? View.VISIBLE : View.GONE);

        // Shows the header part of the holder and hides the list-row part, the reverse of
        // handleListItem.
        item.getViewHolder().mHeaderContainer.setVisibility(View.VISIBLE);
        item.getViewHolder().mListItemContainer.setVisibility(View.GONE);
    }

    @Override
    public void adjustBottomPadding(int bottomPadding) {
        // Keeps the left, top and right padding as they are and replaces only the bottom value.
        mSettingsContainer.setPadding(mSettingsContainer.getPaddingLeft(), mSettingsContainer.getPaddingTop(), mSettingsContainer.getPaddingRight(), bottomPadding);
    }

    @Override
    protected View getSlideContainer() {
        // Looks the view up in the activity's layout, not in this fragment's root view.
        return getActivity().findViewById(R.id.local_control_panel_container);
    }

    /**
     * Passes the section number (0–5, as used by the click listeners) under the
     * extra_commissioning_section_id key.
     */
    private Intent getCommissioningIntent(int sectionId) {
        Intent intent = new Intent(getActivity(), SettingsEditorActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("extra_commissioning_section_id", sectionId);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Returns a CursorLoader only for ids that match the current mode. Any other id, for example
     * 12 while demo mode is on, falls through to null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (isDemoModeEnabled) {
            switch (id) {
                case 110:
                    return new CursorLoader(getActivity(), DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI, DummyDatabaseContract.DummyDrive.PROJECTION, null, null, null);
                case 112:
                    return new CursorLoader(getActivity(), DummyDatabaseContract.SPIDER_DEMO_SOURCE_DATA_URI, DummyDatabaseContract.DummySourceData.PROJECTION, null, null, null);
            }
        } else {
            switch (id) {
                case 12:
                    // Limits the drive query to rows whose active_state equals the ACTIVE status
                    // value, so the first row read later belongs to the active drive.
                    String where = "active_state=" + AppCommons.DriveStatus.ACTIVE.getStatus();
                    return new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_URI, DriveDatabaseContract.Drive.PROJECTION, where, null, null);
                case 14:
                    return new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_SOURCE_DATA_URI, DriveDatabaseContract.SourceData.PROJECTION, null, null, null);
            }
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each mode's drive loader and source-data loader share the same update methods, so the
        // demo and drive paths differ only in their ids.
        if (loader.getId() == 12 || loader.getId() == 110) {
            updateDriveName(data);
        } else if (loader.getId() == 14 || loader.getId() == 112) {
            updateReferenceSources(data);
        }
    }

    /**
     * Reads only the first row. The ref_from and std_from strings are turned into localized text
     * by StringResourceMapper and written into the reference and start/stop rows. A null or empty
     * cursor leaves both rows unchanged.
     */
    private void updateReferenceSources(Cursor data) {
        if (data != null && data.moveToFirst()) {
            int ref_from_index = data.getColumnIndex("ref_from");
            int start_stop_dir_from_index = data.getColumnIndex("std_from");
            String refFrom = data.getString(ref_from_index);
            String startStopDirFrom = data.getString(start_stop_dir_from_index);
            Log.v(TAG, "updateReferenceSources(), ref src " + refFrom + ", start/stop/dir src " + startStopDirFrom);
            CommissioningItemData refItem = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_reference));
            CommissioningItemData stdItem = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_startstop));
            refItem.getViewHolder().mValue.setText(StringResourceMapper.getInstance().getLocalizedString(getActivity(), refFrom));
            stdItem.getViewHolder().mValue.setText(StringResourceMapper.getInstance().getLocalizedString(getActivity(), startStopDirFrom));
        }
    }

    /**
     * Puts the first row's drive_name into the header subtitle of the template item found by the
     * spider_settings_item_checkbox_2 string. A null or empty cursor leaves the subtitle
     * unchanged.
     */
    private void updateDriveName(Cursor data) {
        if (data != null && data.moveToFirst()) {
            int driveNameColumnIndex = data.getColumnIndex("drive_name");
            String driveName = data.getString(driveNameColumnIndex);
            Log.v(TAG, "updateDriveName(), got drive name " + driveName);
            CommissioningItemData itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_checkbox_2));
            itemData.getViewHolder().mHeaderSubtitle.setText(driveName);
        }
    }

    /**
     * Turns the stored drive time from the yyyy-MM-dd HH:mm:ss form into dd MMM yyyy HH:mm:ss,
     * with the month abbreviated in AppCommons.DEFAULT_LOCALE. A missing or empty preference shows
     * the no-date message instead, and a stored string that does not parse is rethrown as a
     * RuntimeException.
     */
    private void loadDriveDateTime() {
        CommissioningItemData itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_date));
        String driveDate = mSharedPrefs.getString("spider_pref_drive_datetime", "");
        if (driveDate != null && driveDate.length() > 0) {

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", AppCommons.DEFAULT_LOCALE);
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppCommons.DEFAULT_LOCALE);
            try {
                itemData.getViewHolder().mValue.setText(outputFormat.format(inputFormat.parse(driveDate)));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

        } else {
            itemData.getViewHolder().mValue.setText(getString(R.string.commissioning_clock_region_display_error_no_date));
        }
    }

    /**
     * Rows keep the text from the last cursor; the cursors are not held by this fragment.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Matches each parameter by group id and then param id to a template row looked up by its
     * string resource, and hands the parameter to that row. Parameters with no matching row are
     * skipped through the null checks. The AI scaling pass runs over the same list afterwards.
     */
    private void updateUI(List<Parameter> params) {

        for (Parameter parameter : params) {
            CommissioningItemData itemData = null;
            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE) {
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TYPE) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_motor_type));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_CURRENT) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_current));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_VOLTAGE) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_voltage));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_FREQ) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_frequency));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_SPEED) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_speed));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_POWER) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_power));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_COS_PHI) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_cos));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TORQUE) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_torque));
                }
                if (itemData != null) {
                    itemData.setParameter(parameter);
                }
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_SYSTEM) {
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_language));
                    if (itemData != null) {
                        itemData.setParameter(parameter);
                    }
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION) {
                    // One PackedBooleanParameter is built from the unit selection parameter and
                    // shared by the power unit, temperature and torque unit rows, so all three
                    // read the same packed value.
                    PackedBooleanParameter pbParam = new PackedBooleanParameter(parameter);
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_power_unit));
                    if (itemData != null) {
                        itemData.setParameter(pbParam);

                    }
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_temperature));
                    if (itemData != null) {
                        itemData.setParameter(pbParam);
                    }
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_torque_unit));
                    if (itemData != null) {
                        itemData.setParameter(pbParam);

                    }
                }
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_START_STOP_MODE) {
                // Only the stop mode parameter of the start/stop group has a row here; other
                // parameters in that group are ignored.
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_STOP_MODE) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_on_stop_action));
                    if (itemData != null) {
                        itemData.setParameter(parameter);
                    }
                }
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP) {
                // Only acceleration time 1 and deceleration time 1 are bound; itemData stays null
                // for other ramp parameters, so nothing is set.
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_ACCELERATION_TIME_1) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_accel_time));
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_DECELERATION_TIME_1) {
                    itemData = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_decel_time));
                }
                if (itemData != null) {
                    itemData.setParameter(parameter);
                }
            }
        }

        handleAIScalingSection(params);
    }

    /**
     * Makes one pass in which a parameter is checked against several independent if-chains:
     * operation modes, AI1, AI2, then cable failure and limits. Group ids keep equal param ids
     * apart, for example 17 means AI1 minimum in the standard AI group but current limit in the
     * limits group. When the pass ends, the four summary rows take their text from the models.
     */
    private void handleAIScalingSection(List<Parameter> params) {

        for (Parameter parameter : params) {
            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE) {
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_CONTROL_MODE) {
                    // The motor control mode and the actual operation mode both feed the limits
                    // model alongside the limit values further down.
                    mLimitsViewModel.setMotorOperationMode(parameter);
                }
            }
            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_OPERATION_MODE) {
                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_OP_MODE_ACTUAL) {
                    mLimitsViewModel.setOperationMode(parameter);
                }
            }
            // AI1 parameters
            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 17) {
                mAI1ListViewItemModel.setAiMin(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 18) {
                mAI1ListViewItemModel.setAiMax(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 15) {
                mAI1ListViewItemModel.setAiUnit(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 19) {
                mAI1ListViewItemModel.setAiScaledMin(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 20) {
                mAI1ListViewItemModel.setAiScaledMax(parameter);
            }

            // AI2 parameters
            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 27) {
                mAI2ListViewItemModel.setAiMin(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 28) {
                mAI2ListViewItemModel.setAiMax(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 25) {
                mAI2ListViewItemModel.setAiUnit(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 29) {
                mAI2ListViewItemModel.setAiScaledMin(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 30) {
                mAI2ListViewItemModel.setAiScaledMax(parameter);
            }

            if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 4) {
                // Cable supervision selection is wrapped as a packed boolean parameter, while the
                // supervision function (id 3) is passed as it is.
                mCableFailureViewModel.setSupervisionSelection(new PackedBooleanParameter(parameter));
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI && parameter.getParamId() == 3) {
                mCableFailureViewModel.setSupervisionFunction(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 13) {
                // Frequency (13, 14), speed (11, 12), two torque pairs (19/20 and 23/24) and the
                // torque limit selection (18) all go into the limits model. Current limit (17) is
                // bound directly to its own row.
                mLimitsViewModel.setMinFrequency(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 14) {
                mLimitsViewModel.setMaxFrequency(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 11) {
                mLimitsViewModel.setMinSpeed(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 12) {
                mLimitsViewModel.setMaxSpeed(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 19) {
                mLimitsViewModel.setMinTorque1(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 20) {
                mLimitsViewModel.setMaxTorque1(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 23) {
                mLimitsViewModel.setMinTorque2(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 24) {
                mLimitsViewModel.setMaxTorque2(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 18) {
                mLimitsViewModel.setTorqueLimitSelection(parameter);
            } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS && parameter.getParamId() == 17) {
                CommissioningItemData currLimit = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_current_limit));
                currLimit.setParameter(parameter);
            }
        }

        // The summary rows show each model's toString, built from whatever values the models hold
        // at this point.
        CommissioningItemData ai1 = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_ai1));
        ai1.getViewHolder().mValue.setText(this.mAI1ListViewItemModel.toString());

        CommissioningItemData ai2 = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_ai2));
        ai2.getViewHolder().mValue.setText(this.mAI2ListViewItemModel.toString());

        CommissioningItemData sup = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_cable_failure));
        sup.getViewHolder().mValue.setText(this.mCableFailureViewModel.toString());

        CommissioningItemData limits = CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_limits));
        // The limits row's title also comes from the model, so it can change with the motor and
        // operation modes set above.
        limits.getViewHolder().mTitle.setText(this.mLimitsViewModel.getTitleString(getActivity()));
        limits.getViewHolder().mValue.setText(this.mLimitsViewModel.toString());
    }

    @Override
    public void notifyUpdate(AppSetting appSetting) {
        Log.i(TAG, "onUpdate: " + appSetting.getValue());
        LanguageCommissioningItemData languageData = (LanguageCommissioningItemData) CommissioningViewTemplate.getInstance().getCommissioningItem(getString(R.string.spider_settings_item_language));
        if (languageData != null) {
            languageData.setLanguage(appSetting);
        }
    }
}
