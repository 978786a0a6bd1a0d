/*
 * Hosts two tabs, backups and support packages, each a BackupListFragment, and reloads the current
 * tab's list when a tab changes, the screen resumes, an add-backup result arrives or an import
 * succeeds. When the launching intent carries a file uri, the file is imported on first creation,
 * and an import failure shows an error dialog.
 */
package app.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;
import app.backup2.BackupRecord;
import app.util.AssetFileUtils;

import com.zenrevo.spider.templates.TabLayoutFragment;

import dialog.Dialogs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BackupTabsFragment
        extends TabLayoutFragment
        implements TabLayoutFragment.TabSelectionListener, BackupImportTask.ImportCallback {

    private List<TabLayoutFragment.TabItem> tabs = null;

    @Override
    protected java.util.List<TabLayoutFragment.TabItem> getFragments() {
        // Built once and cached, so every later call returns the same fragment instances that
        // refreshTab casts and reloads.
        if (tabs == null) {
            tabs = new ArrayList<>();
            tabs.add(new TabLayoutFragment.TabItem(
                    DrawableRes.ic_backup,
                    BackupListFragment.newInstance(BackupListFragment.BACKUP_TYPE_BACKUP),
                    getString(StringIds.backups),
                    "Backup list",
                    null));

            tabs.add(new TabLayoutFragment.TabItem(
                    DrawableRes.ic_support_package,
                    BackupListFragment.newInstance(BackupListFragment.BACKUP_TYPE_SUPPORT_PACKAGE),
                    getString(StringIds.support_packages),
                    "Support package list",
                    null));
        }

        return tabs;
    }

    @Override
    protected TabSelectionListener getTabListener() {
        return this;
    }

    @Override
    public void onTabChanged(int oldPosition, int newPosition) {
        refreshTab(newPosition);
    }

    private void refreshTab(int position) {
        // Out-of-range positions, such as a negative current position, are ignored.
        if (position < 0 || position >= getFragments().size())
            return;

        Fragment fragment = getFragments().get(position).getFragment();
        if (fragment instanceof BackupListFragment) {
            updateTitleForPosition(position);
            ((BackupListFragment) fragment).loadBackups();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the add-backup request trigger a reload.
        if (requestCode == BackupListFragment.REQUEST_ADD_BACKUP)
            refreshTab(getCurrentPosition());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A backup file handed on by the home screen is imported once, when the screen opens.
        Uri file = requireActivity().getIntent().getData();
        // The flag sent with the uri is true when the resolved file name ends with the support
        // package suffix; a null saved state keeps a recreated screen from importing again.
        if (file != null && savedInstanceState == null)
            new BackupImportTask(this).execute(new BackupFileRef(file, AssetFileUtils.getInstance()
                    .resolveFileName(requireContext(), file).endsWith(BackupSuffix.SUPPORT_PACKAGE.getSuffix())));
    }

    @Override
    public void onImportSucceeded(BackupRecord backup) {
        // The import reports back later, when the fragment may have lost its activity, so both
        // callbacks check for it first.
        if (getActivity() != null)
            refreshTab(getCurrentPosition());
    }

    @Override
    public void onImportFailed(ParseException e) {
        if (getActivity() != null)
            Dialogs.createMessageDialog(getActivity(), getString(StringIds.error_title), e.getMessage()).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The first tab loads as soon as the view exists.
        refreshTab(0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
        refreshTab(getCurrentPosition());
    }

    private void updateTitleForPosition(int position) {
        // Any position above 0 gets the support package title, matching the tab order built in
        // getFragments.
        updateTitle(getString(position > 0
                ? StringIds.support_packages
                : StringIds.backups));
    }
}
