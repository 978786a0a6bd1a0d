package com.zenrevo.spider.app_settings.legal.boot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

/**
 * Tab pager of the boot legal pages: the tabs of {@link TabLayoutFragment}, on a fragment that
 * needs no DrivetuneTemplateActivity host.
 */
public abstract class BootTabLayoutFragment extends LegalBaseFragment {

    public interface OnTabChangedListener {
        void onTabChanged(int oldPosition, int newPosition);
    }

    public static class TabInfo extends TabLayoutFragment.TabItem {
        public TabInfo(int iconResId, Fragment fragment, String title, String screenName, String tabName) {
            super(iconResId, fragment, title, screenName, tabName);
        }
    }

    private List<TabInfo> tabs;

    private int selectedPosition = 0;

    protected abstract List getTabs();

    protected abstract OnTabChangedListener getTabChangeListener();

    protected Fragment getFragment(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position).getFragment() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_tab_layout, container, false);
        TabLayout tabLayout = rootView.findViewById(IdRes.tabLayout);
        ViewPager viewPager = rootView.findViewById(IdRes.viewPager);
        tabs = getTabs();
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.get(position).getFragment();
            }
        });
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getTabChangeListener() != null) {
                    getTabChangeListener().onTabChanged(selectedPosition, position);
                }
                selectedPosition = position;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        for (int index = 0; index < tabs.size(); index++) {
            tabLayout.getTabAt(index).setText(tabs.get(index).getTabName());
        }
        return rootView;
    }
}
