/*
 * Abstract base for commissioning sections that depend on the drive's system unit selection and
 * language selection. On every resume it restarts a cursor loader. The loader reads the drive
 * parameter table or, in demo mode, the demo table, both filtered by the same where clause.
 * loadFinished turns each row into a Parameter and calls a subclass hook. unitsParameterLoaded
 * runs only when the packed unit selection differs from the stored one, while
 * languageParameterLoaded runs for every language row. onCreateView seeds both fields with empty
 * objects before any load arrives.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrevo.spider.SettingsEditorActivity;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;

import java.io.IOException;

/**
 * <p>
 * Base fragment of commissioning clock region, and display section
 */

public abstract class ClockRegionDisplayBaseFragment extends CommissioningEditorFragment {

    /**
     * Log tag for the back-button trace messages.
     */
    private static final String TAG = ClockRegionDisplayBaseFragment.class.getSimpleName();

    /**
     * Separate ids keep the real and demo loaders apart in the loader manager.
     */
    private static final int LOADER_ID_UNITS = 1;
    private static final int LOADER_ID_DUMMY_UNITS = 2;

    protected static final String SHARED_PREFS_STANDARD_SET_KEY = "commissioning_standard_set";
    private PackedBooleanParameter unitsParameter;
    private Parameter languageParameter;


    /**
     * Example result: "(group_id=G and param_id=U) or (group_id=G and param_id=L)", with G, U and
     * L taken from ParameterMap. The values are inlined, so the loaders pass null selection args.
     */
    private String getWhereClause() {

        String unitsWhere = "group_id=" + ParameterMap.FEATURE_GROUP_ID_SYSTEM
                + " and param_id=" + ParameterMap.FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION;

        String languageWhere = "group_id=" + ParameterMap.FEATURE_GROUP_ID_SYSTEM
                + " and param_id=" + ParameterMap.FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION;


        return "(" + unitsWhere + ") or (" + languageWhere + ")";

    }


    /**
     * Queries the drive parameter table, ordered by _id ascending.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            String selection = getWhereClause();
            String sortOder = "_id ASC";

            return new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI,
                    DriveDatabaseContract.DriveParameter.PARAM_PROJECTION, selection, null, sortOder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            loadFinished(loader, cursor);
        }

        // No cursor is kept after loadFinished, so a reset has nothing to release.
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * The where clause already fixes the group, so rows are told apart by parameter id alone. An
     * IOException from fromCursor is printed and ends the loop, skipping any remaining rows.
     */
    private void loadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                Parameter parameter = new Parameter().fromCursor(cursor);

                if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION) {
                    PackedBooleanParameter unitsParam = new PackedBooleanParameter(parameter);

                    // notify only when the units selection has changed
                    if (!unitsParam.equals(unitsParameter)) {
                        unitsParameter = unitsParam;
                        unitsParameterLoaded();
                    }
                } else if (parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION) {
                    // The language parameter is replaced and reported on every load, with no
                    // change check.
                    languageParameter = parameter;
                    languageParameterLoaded();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same selection against the demo table, with no sort order.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mDummyCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            String selectionClause = getWhereClause();

            String sortOrder = null;
            return new CursorLoader(getActivity(), DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
                    DummyDatabaseContract.DummyParameter.PROJECTION, selectionClause, null, sortOrder);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            loadFinished(loader, cursor);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are reset whenever the view is created, so the first units load after a new
        // view is compared against an empty value.
        unitsParameter = new PackedBooleanParameter();
        languageParameter = new Parameter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isDemoModeEnabled is inherited and is read on each resume, so it picks the loader every
        // time the fragment resumes.
        if (!isDemoModeEnabled) {
            getLoaderManager().restartLoader(LOADER_ID_UNITS, null, mLoaderCallBack);
        } else {
            getLoaderManager().restartLoader(LOADER_ID_DUMMY_UNITS, null, mDummyCallBack);
        }

    }

    public Parameter getLanguageParameter() {
        return languageParameter;
    }

    public void setLanguageParameter(final Parameter languageParameter) {
        this.languageParameter = languageParameter;
    }

    public PackedBooleanParameter getUnitsParameter() {
        return unitsParameter;
    }

    /**
     * The value set here is what the next units load is compared against.
     */
    public void setUnitsParameter(final PackedBooleanParameter unitsParameter) {
        this.unitsParameter = unitsParameter;
    }

    /**
     * Called from loadFinished after the stored units parameter has been replaced, so
     * getUnitsParameter returns the new value.
     */
    public abstract void unitsParameterLoaded();

    /**
     * Called from loadFinished after languageParameter has been replaced.
     */
    public abstract void languageParameterLoaded();

    @Override
    public void onBackButtonPressed() {
        Log.v(TAG, "onBackButtonPressed()");
        // A stored sub-section id means this screen was opened from elsewhere. Only id 21 leads to
        // the settings editor; any other stored id is removed and back uses the default behaviour.
        if (mSharedPrefs.contains("extra_commissioning_sub_section_id")) {
            // The default 0 never applies, because contains was checked first.
            int subSectionId = mSharedPrefs.getInt("extra_commissioning_sub_section_id", 0);
            Log.v(TAG, "onBackButtonPressed(), sub section " + subSectionId + " found");
            if (subSectionId == 21) {
                // Once used remove this key.
                SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
                prefsEditor.remove("extra_commissioning_sub_section_id");
                prefsEditor.apply();

                // reopen the settings editor at section 0
                Intent intent = new Intent(getActivity(), SettingsEditorActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("extra_commissioning_section_id", 0);
                intent.putExtras(extras);
                startActivity(intent);

                // Passing 0 for both animations starts the settings editor without a transition.
                getActivity().overridePendingTransition(0, 0);
            } else {
                // The key is removed here as well, so it affects only one back press.
                mSharedPrefs.edit().remove("extra_commissioning_sub_section_id").apply();
                super.onBackButtonPressed();
            }
        } else {
            super.onBackButtonPressed();
        }
    }
}
