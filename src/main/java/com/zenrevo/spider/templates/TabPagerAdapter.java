/*
 * Supplies a fragment pager with one page per TabItem in the given list, stored as passed. The
 * count, each page's fragment, tag (its screen name) and item are all looked up by position.
 */
package com.zenrevo.spider.templates;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the tabs of {@link TabLayoutFragment}.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<TabLayoutFragment.TabItem> items;

    /**
     *
     * @param fm {@link FragmentManager}
     * @param items {@link List<TabLayoutFragment.TabItem>}
     *
     */
    TabPagerAdapter(final FragmentManager fm, final List<TabLayoutFragment.TabItem> items) {
        super(fm);
        this.items = items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getPageTitle(final int position) {
        // Every position gets an empty title, whatever the list holds.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(final int position) {
        return items.get(position).getFragment();
    }

    /**
     * Position must lie in 0 to size minus 1, or List.get throws IndexOutOfBoundsException.
     */
    String getItemTag(final int position) {
        return items.get(position).getScreenName();
    }

    TabLayoutFragment.TabItem getItemAt(final int position) {
        return items.get(position);
    }

}
