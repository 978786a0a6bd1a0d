/*
 * Hosts a two-tab screen whose tabs each hold a BackupListFragment: the first lists backups and
 * the second lists support packages. loadList refreshes the visible tab. It runs when the view is
 * created, when the fragment resumes, when the user switches tabs, and when a result with request
 * code 1021 comes back. Each refresh updates the toolbar title and asks that tab's list to reload
 * from the database. The tab items are built once and cached, so every refresh reaches the same
 * child fragment instances.
 */
package com.zenrevo.spider.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

public class BackupFragment extends TabLayoutFragment implements TabLayoutFragment.TabLayoutFragmentListener {
    static final int ACTIVITY_RESULT_CODE = 999;

    /**
     * Built lazily by getTabLayoutItems and kept for the fragment's lifetime; position 0 is the
     * backup list and position 1 the support package list.
     */
    private List<TabLayoutFragmentItem> items = null;

    public static BackupFragment newInstance() {
        return new BackupFragment();
    }

    @Override
    protected List<TabLayoutFragmentItem> getTabLayoutItems() {
        if (items == null) {
            items = new ArrayList<>();
            items.add(new TabLayoutFragmentItem(R.drawable.ic_tab_backup,
                    BackupListFragment.newInstance(BackupListFragment.TYPE_BACKUP),
                    getString(R.string.backups_main_view_title), "Backup list"));
            items.add(new TabLayoutFragmentItem(R.drawable.ic_tab_support_package,
                    BackupListFragment.newInstance(BackupListFragment.TYPE_SUPPORT_PACKAGE),
                    getString(R.string.backups_support_package_title), "Support package list"));
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Loads the first tab so its title and list are set as soon as the view exists.
        loadList(0);
        return view;
    }

    private void loadList(int targetPosition) {
        // Out-of-range positions such as -1 are ignored, as are tab fragments that are not a
        // BackupListFragment.
        if (targetPosition >= 0 && targetPosition < getTabLayoutItems().size()) {
            Fragment fragment = getTabLayoutItems().get(targetPosition).getFragment();
            if (fragment instanceof BackupListFragment) {
                setTitle(targetPosition);
                ((BackupListFragment) fragment).prepareList();
            }
        }
    }

    private void setTitle(int targetPosition) {
        // Any position above 0 gets the support package title; position 0 gets the backups title.
        updateTitle(targetPosition > 0 ? getString(R.string.backups_support_package_title)
                : getString(R.string.backups_main_view_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Rebuilds the activity's options menu each time this screen returns to the front.
            getActivity().invalidateOptionsMenu();
        }
        // Reloads the visible tab so that backups added or removed on other screens show up on
        // return.
        loadList(getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1021) {
            loadList(getCurrentItem());
        }
    }

    @Override
    public void onPageChanged(int previousPosition, int targetPosition) {
        loadList(targetPosition);
    }

    @Override
    protected TabLayoutFragmentListener getTabLayoutListener() {
        return this;
    }
}
