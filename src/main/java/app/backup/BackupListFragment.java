/*
 * Shows one kind of backup record in a list, chosen by a required argument, and lets the user
 * open, add, or multi-select and delete records. Records load on a background task into the
 * backups list, which the adapter holds by reference, so each load refills that same list and
 * notifies the adapter. Selection lives in the adapter: the first selected row starts a contextual
 * action mode through onItemSelected(int), and finishing that mode clears the selection. Adding
 * either opens the connection screen when the service is not paired or shows a popup of new backup
 * kinds.
 */
package app.backup;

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

import app.backup2.BackupDatabase;
import app.backup2.BackupRecord;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.Menu2;
import app.bluetooth.StringIds;
import app.paramlist.ItemSelectionListener;
import popup.PopupMenuHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.backup.BackupDetailsActivity;
import com.zenrevo.spider.backup.CreateNewBackupActivity;
import com.zenrevo.spider.connection.ConnectionActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;

public class BackupListFragment
        extends DrivetuneTemplateFragment
        implements ItemSelectionListener,
        View.OnClickListener,
        ActionMode.Callback,
        BackupListAdapter.SelectionListener {

    public static final String ARG_BACKUP_TYPE = "arg_backup_type";
    public static final String BACKUP_TYPE_BACKUP = "backup";
    public static final String BACKUP_TYPE_SUPPORT_PACKAGE = "support_package";
    public static final int REQUEST_ADD_BACKUP = 999;
    /**
     * Shared with the adapter as its item list, so it must be changed in place and never replaced,
     * or the adapter would keep showing the old list.
     */
    private final List backups = new ArrayList();
    private BackupListAdapter adapter;
    private String backupType;
    private ActionMode actionMode;
    /**
     * Static so the nested LoadBackupsTask can read it on its worker thread; loadBackups assigns
     * it before starting each task.
     */
    private static BackupDatabase backupRepository;

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        if (getArguments() != null) {
            backupType = getArguments().getString(ARG_BACKUP_TYPE, null);
        }

        // A missing argument or any value other than the two type constants fails here, so later
        // code can treat backupType as one of them.
        if (backupType == null
                || (!BACKUP_TYPE_BACKUP.equals(backupType) && !BACKUP_TYPE_SUPPORT_PACKAGE.equals(backupType))) {

            throw new RuntimeException("Invalid BackupListFragment, " +
                    "a valid value must be given for this fragment, use the constants for it");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle state) {

        View root = inflater.inflate(LayoutIds.fragment_backup_list,
                container,
                false);

        RecyclerViewWithPlaceholder list = (RecyclerViewWithPlaceholder) root.findViewById(IdRes.backup_list);

        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        addCellDivider(list);
        setHasOptionsMenu(true);

        // The fragment serves both as the tap listener that opens details and as the selection
        // callback the rows consult.
        adapter = new BackupListAdapter(getActivity(), backups, this, this);

        list.setEmptyView(root.findViewById(IdRes.empty_view));
        list.setAdapter(adapter);

        // Loading starts once the adapter exists, though setBackups also tolerates a null adapter.
        loadBackups();

        return root;
    }

    @Override
    public void onItemSelected(Object backup) {
        // Taps outside selection mode arrive here with the record itself, which the adapter has
        // already looked up by position.
        openDetails((BackupRecord) backup);
    }

    public void openDetails(final BackupRecord model) {
        Intent intent = new Intent(getContext(), BackupDetailsActivity.class);
        intent.putExtra("arg_model", model);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Menu2.menu_backup_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_add) {
            // The toolbar's own add view becomes the popup anchor, so the menu opens beneath it.
            View anchor = mContext.getToolbar().findViewById(IdRes.action_add);
            onClick(anchor);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem menuItem = menu.findItem(IdRes.action_delete);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(Menu2.menu_delete_backups, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (item.getItemId() == IdRes.action_delete) {
            if (adapter != null) {

                int selectedItems = adapter.getSelectedCount();

                // The dialog gets the selected count and whether these are support packages, and
                // its callback runs onDeleteSelected.
                Dialogs.createQuantityDialog(mContext,
                        selectedItems,
                        BACKUP_TYPE_SUPPORT_PACKAGE.equals(backupType),
                        view -> onDeleteSelected(view))
                        .show();

            }
        }

        // True marks the click as handled, even for items other than delete.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode in any way drops the selection, so no row stays highlighted and the next
        // long press starts a fresh mode.
        if (adapter != null)
            adapter.clearSelection();
        actionMode = null;
    }

    @Override
    public boolean isSelectionMode() {
        // Selection mode is simply having at least one selected row; no separate flag is kept.
        return adapter != null && adapter.getSelectedCount() > 0;
    }

    @Override
    public void onItemSelected(int position) {
        adapter.toggleSelection(position);

        boolean hasSelection = adapter.getSelectedCount() > 0;

        // Example: a long press on row 3 with nothing selected toggles it on, the count becomes 1
        // and the action mode starts; toggling it off again gives 0 and finishes the mode.
        if (hasSelection && actionMode == null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null)
                actionMode = activity.startSupportActionMode(this);
        } else if (!hasSelection && actionMode != null) {
            // Finishing reaches onDestroyActionMode, which also sets actionMode back to null.
            actionMode.finish();
            adapter.clearSelection();
        }

        if (actionMode != null) {
            // The title shows the current count through the selected_count format string, and the
            // subtitle repeats the toolbar title.
            actionMode.setTitle(String.format(
                    getString(StringIds.selected_count),
                    adapter.getSelectedCount()));

            actionMode.setSubtitle(mContext
                    .getToolbar()
                    .getTitle());
        }

    }

    @Override
    public void onClick(View v) {
        // Without a paired service, adding starts the connection screen instead of showing the
        // popup.
        if (!Drivetune.getInstance().isServicePaired()) {
            Intent intent = new Intent(getContext(), ConnectionActivity.class);
            startActivityForResult(intent, REQUEST_ADD_BACKUP);
            return;
        }

        // A null anchor shows no popup at all.
        if (getActivity() != null && v != null) {

            PopupMenuHelper.create(
                    getActivity(),
                    Menu2.menu_add_backup,
                    v,
                    this::onAddMenuItem).show();
        }
    }

    private boolean onAddMenuItem(MenuItem item) {
        Intent intent = null;

        int itemId = item.getItemId();
        if (itemId == IdRes.action_new_backup) {
            intent = new Intent(getContext(), CreateNewBackupActivity.class);

        } else if (itemId == IdRes.action_new_support_package) {
            intent = new Intent(getContext(), CreateNewBackupActivity.class);
            intent.putExtra("arg_is_support_pkg", true);

        } else {
            // Other items are consumed without starting anything.
            return true;
        }

        // Both choices use REQUEST_ADD_BACKUP, the code BackupTabsFragment checks before reloading
        // the current tab.
        startActivityForResult(intent, REQUEST_ADD_BACKUP);

        return true;
    }

    private void onDeleteSelected(View v) {
        // The adapter removes the selected records from storage and from the list before the
        // contextual bar closes.
        adapter.deleteSelected();
        actionMode.finish();
    }

    /**
     * Loads the backups asynchronously, the result is given to the {@link #setBackups(List)}
     * method.
     */
    void loadBackups() {

        backupRepository = BackupDatabase.getInstance(Drivetune.getInstance());

        // The task is told whether to list support packages or backups, and its result comes back
        // through setBackups.
        new LoadBackupsTask(
                BACKUP_TYPE_SUPPORT_PACKAGE.equals(backupType),
                this::setBackups).execute(new Integer[0]);
    }

    private void setBackups(List backup) {
        // Clear plus addAll keeps the list instance that the adapter reads.
        backups.clear();
        backups.addAll(backup);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the fragment with the type argument that onCreate requires.
     */
    public static BackupListFragment newInstance(String backupType) {
        BackupListFragment fragment = new BackupListFragment();

        Bundle args = new Bundle();
        args.putString(ARG_BACKUP_TYPE, backupType);
        fragment.setArguments(args);
        return fragment;
    }

    private interface BackupsLoadedCallback {
        void onBackupsLoaded(List backups);
    }

    /**
     * Raw AsyncTask: execute passes an empty Integer array, which doInBackground casts back and
     * forwards to loadInBackground.
     */
    private static class LoadBackupsTask extends AsyncTask {

        private final BackupsLoadedCallback callback;

        private final Boolean supportPackage;

        private LoadBackupsTask(final Boolean supportPackage, BackupsLoadedCallback callback) {
            this.callback = callback;
            this.supportPackage = supportPackage;
        }

        protected List loadInBackground(Integer... params) {
            // Runs off the main thread and reads the static repository set by loadBackups.
            return backupRepository.listBackups(null, supportPackage);
        }

        protected void deliverResult(final List data) {
            if (callback != null) {
                callback.onBackupsLoaded(data);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so the callback may update the list and
            // adapter.
            deliverResult((List) result);
        }
    }
}
