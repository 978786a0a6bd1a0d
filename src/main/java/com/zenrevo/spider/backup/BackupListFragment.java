/*
 * Shows one kind of stored backup, either regular backups or support packages as chosen by the
 * type argument, and lets the user open, create or delete them. prepareList reads the matching
 * records from the database on a background task. It copies them into mAdapterData, the same list
 * the adapter renders, then notifies the adapter if one exists. Long presses drive a contextual
 * action mode: the first selected row starts it and its subtitle shows the count. Deleting or
 * deselecting every row ends it, which clears the selection. Creating a backup opens a connection
 * screen first when no drive is connected.
 */
package com.zenrevo.spider.backup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.backup.database.BackupData;
import com.zenrevo.spider.backup.database.BackupDbHelper;
import com.zenrevo.spider.connection.ConnectionActivity;
import com.zenrevo.spider.fullparam.ListClickListener;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.utility.DialogUtils;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;
import com.zenrevo.spider.widget.dialogs.DrivetuneDialogFactory;

import java.util.ArrayList;
import java.util.List;

public class BackupListFragment extends DrivetuneFragment implements ListClickListener<BackupData>,
        View.OnClickListener, ActionMode.Callback, BackupListAdapter.OnSelectModeListener {
    /**
     * The two allowed values for the type argument; onCreate rejects anything else.
     */
    static final String TYPE_BACKUP = "backup";
    static final String TYPE_SUPPORT_PACKAGE = "support_package";

    private static final String ARG_BACKUP_TYPE = "arg_backup_type";
    private static final String TAG = BackupListFragment.class.getSimpleName();

    /**
     * Static so the static GetBackupTask can reach it; prepareList assigns it before starting the
     * task, and that order must be kept.
     */
    private static BackupDbHelper mBackupDbHelper;

    private String backupType;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<BackupData> mAdapterData = new ArrayList<>();
    private BackupListAdapter mAdapter;
    private ActionMode mActionMode;

    public static BackupListFragment newInstance(String type) {
        BackupListFragment backupListFragment = new BackupListFragment();

        Bundle args = new Bundle();
        args.putString(ARG_BACKUP_TYPE, type);
        backupListFragment.setArguments(args);

        return backupListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            backupType = getArguments().getString(ARG_BACKUP_TYPE, null);
        }
        // A missing, null or unknown type throws when the fragment is created, so later methods
        // can rely on backupType being one of the two constants.
        if (backupType == null || (!TYPE_BACKUP.equals(backupType) && !TYPE_SUPPORT_PACKAGE.equals(backupType))) {
            throw new RuntimeException("Invalid BackupListFragment, a valid value must be given" +
                    " for this fragment, use the constants for it");
        }
    }

    void prepareList() {
        // Takes its context from Drivetune.getInstance() rather than from the fragment, so this
        // step does not depend on the fragment being attached.
        mBackupDbHelper = BackupDbHelper.newInstance(Drivetune.getInstance());
        Boolean isSupportPackage = TYPE_SUPPORT_PACKAGE.equals(backupType);
        // Runs when the query finishes. If the view has not been created yet mAdapter is null, and
        // the data waits in mAdapterData for the adapter built in onCreateView.
        GetBackupTask backupTask = new GetBackupTask(isSupportPackage, backupList -> {
            mAdapterData.clear();
            mAdapterData.addAll(backupList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        });
        backupTask.execute();
    }

    @Override
    public void onItemClick(BackupData backupModel) {
        // Passes the whole record under arg_model to the details screen.
        Intent backupDetails = new Intent(getContext(), BackupDetailsActivity.class);
        backupDetails.putExtra("arg_model", backupModel);
        startActivity(backupDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View form = inflater.inflate(R.layout.fragment_backup_list, parent, false);

        RecyclerViewWithPlaceholder recyclerView = form.findViewById(R.id.backup_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addCellDivider(recyclerView);
        setHasOptionsMenu(true);

        // The fragment serves as both the item click listener and the selection listener.
        mAdapter = new BackupListAdapter(getActivity(), mAdapterData, this, this);
        recyclerView.setEmptyView(form.findViewById(R.id.empty_view));
        recyclerView.setAdapter(mAdapter);
        // Loads here as well because prepareList may have run before the adapter existed, or not
        // at all.
        prepareList();
        return form;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_new) {
            // Reuses onClick, with the toolbar's own button as the anchor view for the popup menu.
            onClick(mContext.getToolbar().findViewById(R.id.action_new));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.action_menu_backup, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem item = menu.findItem(R.id.action_delete);
        // Puts the delete action in the bar when space allows instead of in the overflow.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_delete) {
            if (mAdapter != null) {
                int selectedItemsCount = mAdapter.getSelectedItemsCount();
                // Deletion happens only after the user confirms the dialog; the selected count and
                // whether this is the support package list are passed to it.
                DrivetuneDialogFactory.getDeleteBackupDialog(mContext, selectedItemsCount,
                        TYPE_SUPPORT_PACKAGE.equals(backupType), view -> {
                            mAdapter.deleteSelectedElements();
                            // Finishing the mode triggers onDestroyActionMode, which clears the
                            // selection and drops mActionMode.
                            mActionMode.finish();
                        }).show();
            }
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (mAdapter != null) {
            // Closing the action mode by any route also clears every row highlight.
            mAdapter.removeAllSelection();
        }
        mActionMode = null;
    }

    @Override
    public void onClick(View v) {
        // Without a connection, the connection screen opens instead of the create menu.
        if (!Drivetune.getInstance().isConnected()) {
            Intent connection = new Intent(getContext(), ConnectionActivity.class);
            startActivityForResult(connection, BackupFragment.ACTIVITY_RESULT_CODE);
        } else {
            if (getActivity() != null && v != null) {
                DialogUtils.getPopupMenu(getActivity(), R.menu.menu_backup_new, v, item -> {
                    switch (item.getItemId()) {
                        case R.id.action_new_backup:
                            Intent createBackup = new Intent(getContext(), CreateNewBackupActivity.class);
                            startActivityForResult(createBackup, BackupFragment.ACTIVITY_RESULT_CODE);
                            break;
                        case R.id.action_new_sp:
                            Intent createBackupSp = new Intent(getContext(), CreateNewBackupActivity.class);
                            // Both kinds of record are created on the same screen; this extra
                            // marks the request as a support package.
                            createBackupSp.putExtra("arg_is_support_pkg", true);
                            startActivityForResult(createBackupSp, BackupFragment.ACTIVITY_RESULT_CODE);
                            break;
                        default:
                            break;
                    }
                    return true;
                }).show();
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Toggles first, then uses the new selected count to decide whether the action mode must
        // start or end.
        mAdapter.invertSelection(position);

        boolean existsItemsSelected = mAdapter.getSelectedItemsCount() > 0;

        // Starts the mode only on the first selected row; later selections reuse it.
        if (existsItemsSelected && mActionMode == null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                mActionMode = activity.startSupportActionMode((ActionMode.Callback) this);
            }
        } else if (!existsItemsSelected && mActionMode != null) {
            // Deselecting the last row ends the mode and clears the selection.
            mActionMode.finish();
            mAdapter.removeAllSelection();
        }

        if (mActionMode != null) {
            // Shows the count under the toolbar's current title; with three rows selected, the
            // number_selected text is formatted with 3.
            String numberSelected = String.format(getString(R.string.number_selected), mAdapter.getSelectedItemsCount());
            mActionMode.setSubtitle(numberSelected);
            mActionMode.setTitle(mContext.getToolbar().getTitle());
        }
    }

    @Override
    public boolean isSelectionModeOn() {
        // Selection mode is on exactly while at least one row is selected, so taps keep toggling
        // rows until the set is empty.
        return mAdapter != null && mAdapter.getSelectedItemsCount() > 0;
    }

    private interface GetBackupTaskListener {
        void onDataReady(List<BackupData> data);
    }

    /**
     * Static so it holds no reference to the fragment; results come back only through the
     * listener.
     */
    private static class GetBackupTask extends AsyncTask<Integer, Void, List<BackupData>> {
        private final GetBackupTaskListener listener;
        private final Boolean isSupportPackage;

        private GetBackupTask(Boolean isSupportPackage, GetBackupTaskListener listener) {
            this.listener = listener;
            this.isSupportPackage = isSupportPackage;
        }

        @Override
        protected List<BackupData> doInBackground(Integer... params) {
            // Runs off the main thread and reads through the static helper that prepareList set.
            return mBackupDbHelper.getBackupList(null, isSupportPackage);
        }

        @Override
        protected void onPostExecute(List<BackupData> models) {
            // Runs on the main thread after the query, where updating the adapter's data is
            // allowed.
            if (listener != null) {
                listener.onDataReady(models);
            }
        }
    }
}
