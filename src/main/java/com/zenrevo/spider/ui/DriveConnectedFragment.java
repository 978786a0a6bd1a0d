package com.zenrevo.spider.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Base for the fragments shown while a drive is connected: holds the session settings, the
 * connected drive's info (loaded from the drive table) and the feature set subscription.
 */
public abstract class DriveConnectedFragment extends Fragment {

    private static final int LOADER_ID_DRIVE_INFO = 200;

    protected SharedPreferences mSharedPrefs;
    protected boolean isDemoModeEnabled;
    protected Drive mDriveInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = getActivity().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS);
        isDemoModeEnabled = mSharedPrefs.getBoolean("spider_pref_demo_mode", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(LOADER_ID_DRIVE_INFO, null, mDriveInfoCallbacks);
    }

    public Drive getDriveInfo() {
        return mDriveInfo;
    }

    /** Called once the connected drive's row has been read into mDriveInfo. */
    protected void onDriveInfoLoaded() {
    }

    /** Back press handed on by the host activity. */
    public void onBackButtonPressed() {
        getActivity().finish();
    }

    /** Whether the drive is in local start/stop control, as the status table tells. */
    protected boolean isLocalStartStopEnabled() {
        boolean local = false;
        Cursor c = getActivity().getContentResolver().query(isDemoModeEnabled
                ? DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI : DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI,
                null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                if ("localControl".equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    local = c.getInt(c.getColumnIndex("value")) == 1;
                }
            }
            c.close();
        }
        return local;
    }

    protected void registerFeatureSet(int id) {
        sendFeatureSetMessage(AppCommons.MESSAGE_REGISTER_FEATURE_SET, id);
    }

    protected void unregisterFeatureSet(int id) {
        sendFeatureSetMessage(AppCommons.MESSAGE_UNREGISTER_FEATURE_SET, id);
    }

    private void sendFeatureSetMessage(int msgId, int id) {
        Bundle data = new Bundle();
        data.putInt("extra_fragment_tag", id);
        ((BaseActivity) getActivity()).sendCommandMessage(msgId, data);
    }

    private final LoaderManager.LoaderCallbacks<Cursor> mDriveInfoCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (isDemoModeEnabled) {
                return new CursorLoader(getActivity(), DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI,
                        DummyDatabaseContract.DummyDrive.PROJECTION, null, null, null);
            }
            return new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_URI, DriveDatabaseContract.Drive.PROJECTION,
                    "active_state=" + AppCommons.DriveStatus.ACTIVE.getStatus(), null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null && data.moveToFirst()) {
                mDriveInfo = new Drive().fromCursor(data);
                onDriveInfoLoaded();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
}
