/*
 * Shows one editable drive-name item in the commissioning steps and fills it from a content
 * provider query run through the LoaderManager. Each resume restarts the query. When demo mode is
 * on it reads the demo provider, and otherwise it reads the drive table filtered to active drives.
 * The first row of the result becomes a Drive that is handed to the editor item, and the host
 * activity reports drive-name write results back here.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Implements editable Drive Name item, for Steps view
 *
 */
public class DriveNameFragment extends CommissioningEditorFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    UpdateNotifyListener {
    private static final String TAG = DriveNameFragment.class.getSimpleName();

    /**
     * Editor widget for the name. It is assigned in onCreateView and later receives the loaded
     * Drive, so it must exist before the loader delivers.
     */
    CommissioningEditorItem mDriveName;

    public static DriveNameFragment newInstance(Bundle args) {
        DriveNameFragment fragment = new DriveNameFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commissioning_fragment_drive_name, container, false);

        mDriveName = (CommissioningEditorItem) view.findViewById(R.id.commissioning_editor_item_drive_name);

        mScrollContainer = (ScrollView) view.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.commissioning_fragment_container);

        // The cast assumes the host is a BaseActivity. Registering under ID_SET_DRIVE_NAME routes
        // drive-name write results to onUpdate and onError here.
        BaseActivity activity = (BaseActivity) getActivity();
        // Register for callback from parameter write
        activity.registerUpdateNotifyCallback(AppCommons.ID_SET_DRIVE_NAME, this);

        initBackButton(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any earlier result, so every return to the fragment queries again
        // and shows the latest stored name.
        getLoaderManager().restartLoader(12, null, this);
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
        mNextButton.setText(getString(R.string.settings_view_header_text_motor_nameplate));
        mPreviousButton.setText(getString(R.string.settings_view_header_text_time));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;
        // Demo rows are ordered by conn_state descending, then bt_name ascending, so the row that
        // moveToFirst picks is the first in that order.
        if (isDemoModeEnabled == true) {
            loader = new CursorLoader(getActivity(),
                DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI,
                DummyDatabaseContract.DummyDrive.PROJECTION,
                null,
                null,
                "conn_state DESC, bt_name ASC");
        } else {
            // Only rows whose active_state equals the ACTIVE status code pass, and ordering by _id
            // ascending makes the lowest-id active drive the one shown.
            String where = "active_state=" + AppCommons.DriveStatus.ACTIVE.getStatus();

            loader = new CursorLoader(getActivity(),
                DriveDatabaseContract.SPIDER_DRIVE_URI,
                DriveDatabaseContract.Drive.PROJECTION,
                where,
                null,
                "_id ASC");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves the item unchanged, and when several drives match only the
        // first row is used.
        if (cursor != null && cursor.moveToFirst()) {
            Drive drive = new Drive().fromCursor(cursor);
            mDriveName.setEditableItem(drive);
            Log.v(TAG, "onLoadFinished(), drive name set to " + mDriveName.getEditableItem().getValueText());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
    }

    /**
     * A failed write only ends the item's busy spinner and leaves its text as it was. The matching
     * onUpdate above does nothing.
     */
    @Override
    public void onError(BaseActivity activity, Bundle data) {
        mDriveName.stopSpinning();
    }
}
