/*
 * Builds the dashboard tabs from the drive's supported features and keeps the last tab's badge
 * equal to the number of active faults plus active warnings. While resumed, it registers a feature
 * set with the service and listens to the fault and warning models; onPause removes both. Tab
 * switches are forwarded to child fragments that implement TabChangeListener, which are told they
 * became active before the old tab is told it became inactive.
 */
package com.zenrevo.spider.dashboard;

import androidx.fragment.app.Fragment;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.dashboard.control_summary.ControlSummaryFragment;
import com.zenrevo.spider.dashboard.io.IOFragment;
import com.zenrevo.spider.dashboard.log.LogViewFragment;
import com.zenrevo.spider.dashboard.output.DynamicOutputFragment;
import com.zenrevo.spider.drive.log.ActiveFaults;
import com.zenrevo.spider.drive.log.ActiveWarnings;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import com.zenrevo.spider.drive.model.SupportedFeatures;
import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard with tabs for the main output, the control summary and IO (when supported by the drive)
 * and the event log, whose tab shows the number of active faults and warnings.
 */
public class DashboardFragment extends TabLayoutFragment implements TabLayoutFragment.TabSelectionListener {

    /**
     * Implemented by child tab fragments that need to know when they are shown or hidden.
     */
    public interface TabChangeListener {
        void onBecomeActiveTab();

        void onBecomeInactiveTab();
    }

    /**
     * Log tag for logger.
     */
    private static final String TAG = DashboardFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; the matching unregister call in onPause uses the same
        // feature set number.
        Drivetune.getInstance().getService().registerFeatureSet(6);
        DriveModel.getInstance().getActiveWarnings().addListener(mActiveWarningsChangeListener);
        DriveModel.getInstance().getActiveFaults().addListener(mActiveFaultsChangeListener);
        updateLogTabIcon();
        // The shown tab never gets a page change event on creation, and TabLayoutFragment.onPause
        // deactivated it, so one is simulated. The old position -1 means no previous tab.
        onTabChanged(-1, getCurrentPosition());
    }

    @Override
    public void onPause() {
        super.onPause();
        Drivetune.getInstance().getService().unregisterFeatureSet(6);
        DriveModel.getInstance().getActiveFaults().removeListener(mActiveFaultsChangeListener);
        DriveModel.getInstance().getActiveWarnings().removeListener(mActiveWarningsChangeListener);
    }

    /**
     * Model callbacks are posted to the UI thread before the tab badge is changed.
     */
    private final ModelChangeListener<ActiveWarnings> mActiveWarningsChangeListener =
            activeWarnings -> mContext.runOnUiThread(() -> updateLogTabIcon());

    private final ModelChangeListener<ActiveFaults> mActiveFaultsChangeListener =
            activeFaults -> mContext.runOnUiThread(() -> updateLogTabIcon());

    private void updateLogTabIcon() {
        // For example, 2 active faults and 1 active warning give a badge count of 3.
        int alertCount = DriveModel.getInstance().getActiveFaults().getActiveFaults().size()
                + DriveModel.getInstance().getActiveWarnings().getActiveWarnings().size();
        // The log tab is always added last in getFragments, so its index is the list size minus
        // one: 1 with only the main tab, and up to 3 with all optional tabs.
        setTabBadgeCount(getFragments().size() - 1, alertCount);
    }

    @Override
    protected List<TabItem> getFragments() {
        List<TabItem> items = new ArrayList<>();
        DriveModel driveModel = DriveModel.getInstance();

        boolean shouldShowControlSummary = driveModel.isSupportedFeature(SupportedFeatures.ControlSummary);
        // The IO tab is hidden whenever HybridPlugins is supported, even if IODashboard is also
        // supported.
        boolean shouldShowIOTab = !driveModel.getSupportedFeatures().contains(SupportedFeatures.HybridPlugins) &&
                driveModel.isSupportedFeature(SupportedFeatures.IODashboard);

        // The main output tab is always present and always first.
        items.add(new TabItem(
                R.drawable.home_dashboard,
                DynamicOutputFragment.newInstance(),
                getString(R.string.toolbar_subtitle_dashboard), "Dashboard - Main", null));

        if (shouldShowControlSummary) {
            items.add(new TabItem(
                    R.drawable.home_full_params,
                    ControlSummaryFragment.newInstance(),
                    getString(R.string.control_summary_title), "Dashboard - Control source", null));
        }

        if (shouldShowIOTab) {
            items.add(new TabItem(
                    R.drawable.home_io,
                    IOFragment.newInstance(),
                    getString(R.string.drawer_menu_title_io), "Dashboard - IO", null));
        }

        // The log tab must stay last, because updateLogTabIcon finds it by that position.
        items.add(new TabItem(
                R.drawable.ic_alert_24,
                LogViewFragment.newInstance(),
                getString(R.string.log_view_event_log_title), "Dashboard - Log", null));

        return items;
    }

    @Override
    public void onTabChanged(int oldPosition, int newPosition) {
        // The new tab is activated before the old one is deactivated; on resume, the old position
        // is -1.
        Fragment newFragment = getFragment(newPosition);
        if (newFragment instanceof TabChangeListener)
            ((TabChangeListener) newFragment).onBecomeActiveTab();
        Fragment oldFragment = getFragment(oldPosition);
        if (oldFragment instanceof TabChangeListener)
            ((TabChangeListener) oldFragment).onBecomeInactiveTab();
    }

    @Override
    protected TabSelectionListener getTabListener() {
        // Returning this makes TabLayoutFragment route page changes to onTabChanged.
        return this;
    }
}
