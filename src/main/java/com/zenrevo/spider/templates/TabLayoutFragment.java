package com.zenrevo.spider.templates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import tab.TabBadgeView;

import org.greenrobot.eventbus.EventBus;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

/**
 * Provides a tab layout backed by a view pager.
 * <p>
 * Each tab hosts a fragment supplied by the subclass through {@link #getFragments()}.
 * </p>
 */
public abstract class TabLayoutFragment extends DrivetuneTemplateFragment {

    private static final String TAG = TabLayoutFragment.class.getSimpleName();
    /**
     * Posted on the EventBus as a plain string every time the selected page changes.
     */
    public static String TAB_CHANGED_EVENT = "TabLayoutFragment.onTabChanged";

    /**
     * Adapter that supplies the fragment of each tab to the view pager.
     */
    private TabPagerAdapter adapter;

    /**
     * The view pager that holds the tab fragments.
     */
    private ViewPager viewPager;

    /**
     * The tab layout is the view group that shows all of the
     * tabs provided by the adapter.
     */
    private TabLayout tabLayout;

    /**
     * Notified when the selected tab changes.
     */
    public interface TabSelectionListener {
        void onTabChanged(int oldTabIndex, int newTabIndex);
    }

    /**
     * The class representation of a tab item.
     */
    public static class TabItem {
        private final int iconResId;
        private final Fragment fragment;
        private final String title;
        private final String screenName;
        private final String tabName;

        public TabItem(int iconResId, Fragment fragment, String title, String screenName, String tabName) {
            this.iconResId = iconResId;
            this.fragment = fragment;
            this.title = title;
            this.screenName = screenName;
            this.tabName = tabName;
        }

        public String getScreenName() {
            return screenName;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }

        @Nullable
        public String getTabName() {
            return tabName;
        }
    }

    /**
     * Listener for when the view pager's tab is changed.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int i) {
            if (getTabListener() != null) {
                // The listener gets the previous index; it is -1 on the first change and after
                // onPause.
                getTabListener().onTabChanged(selectedPosition, i);
            }

            selectedPosition = i;
            trackScreen(selectedPosition);
            EventBus.getDefault().post(TAB_CHANGED_EVENT); // notify subscribers that the tab changed

            // Relies on the adapter having an item at every index the pager can select.
            TabItem tabItem = adapter.getItemAt(i);
            String tabTitle = tabItem.getTitle();
            // A tab with no title keeps the current action bar title.
            if (tabTitle != null) {
                updateTitle(tabTitle);
            }
        }
    };

    private void trackScreen(int position) {
        String screenName = adapter.getItemTag(position);
        FragmentActivity context = getActivity();
        if (screenName != null && context != null)
            AnalyticsTracker.sendScreenViewEvent(context, screenName);
    }

    /**
     * Tab selection listener for when the tab selection is changed.
     */
    private static final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() instanceof TabBadgeView) {
                TabBadgeView tabBadgeView = (TabBadgeView) tab.getCustomView();
                tabBadgeView.deselect();
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() instanceof TabBadgeView) {
                TabBadgeView tabBadgeView = (TabBadgeView) tab.getCustomView();
                tabBadgeView.select();
            }
        }
    };

    /**
     * Provides the tabs and fragments to be populated by the TabPagerAdapter class.
     * <p>
     * This allows the tab layout logic to be re-used by more than a single home page, so
     * any application's home page will have its own list of fragments for each tab.
     * </p>
     */
    protected abstract List getFragments();

    /**
     * Implemented by subclasses to intercept tab changes.
     */
    @Nullable
    protected abstract TabSelectionListener getTabListener();

    /**
     * Stores the last tab change position.
     */
    private int selectedPosition = -1;

    /**
     * Returns the currently active item position
     */
    protected int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Gets the instance of the fragment at the given position.
     *
     * @param position the position of the fragment in the tab layout.
     *                 Return null if the position was not found.
     */
    protected Fragment getFragment(int position) {
        if (position >= 0 && position < adapter.getCount())
            return adapter.getItem(position);

        return null;
    }

    /**
     * Sets the number value in the badge of the tab button.
     *
     * @param position The tab position.
     * @param count    The new count value.
     */
    protected void setTabBadgeCount(int position, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        if (tab.getCustomView() instanceof TabBadgeView) {
            TabBadgeView tabBadgeView = (TabBadgeView) tab.getCustomView();
            tabBadgeView.setBadgeCount(count);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(LayoutIds.fragment_tab_layout, container, false);
        tabLayout = (TabLayout) rootView.findViewById(IdRes.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(IdRes.viewPager);
        adapter = new TabPagerAdapter(getChildFragmentManager(), getFragments());
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Keeps every tab's fragment alive, so switching tabs does not recreate them.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at the start so the screen is tracked only once, after the first
                    // layout pass.
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (selectedPosition < 0) {
                        selectedPosition = viewPager.getCurrentItem();
                    }

                    if (selectedPosition >= 0
                            && adapter != null
                            && selectedPosition < adapter.getCount()) {
                        trackScreen(selectedPosition);
                    }
                }
            });
        }

        // Set up tabs
        setupTabs();

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return rootView;
    }

    /**
     * Sets up each tab of the tab layout with a badge view, using the items of the adapter.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        for (int index = 0; index < adapter.getCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            TabItem tabItem = adapter.getItemAt(index);

            // A missing tab is skipped; a null item would throw before this check is reached.
            if (tab == null) {
                continue;
            }

            // Needs the fragment to be attached, because mContext is null otherwise.
            TabBadgeView tabBadgeView = new TabBadgeView(mContext);
            String tabName = tabItem.getTabName();
            // A tab name takes the place of the icon; the icon is used only when there is no name.
            if (tabName != null) {
                tabBadgeView.setTabNameResource(tabName);
            } else {
                tabBadgeView.setIconImageResource(tabItem.getIconResId());
            }

            tabBadgeView.setBadgeCount(0);

            tab.setCustomView(tabBadgeView);
            tab.setContentDescription(tabItem.getTitle());

            // The first tab starts out selected to match the pager's starting page.
            if (index == 0) {
                tabBadgeView.select();
            } else {
                tabBadgeView.deselect();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is assumed not to be null here, although onCreateView allows it to be null.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getTabListener() != null) {
            // A new index of -1 tells the listener that no tab is active while the fragment is
            // paused.
            getTabListener().onTabChanged(selectedPosition, -1);
        }
    }
}
