package com.zenrevo.spider.ui.widgets;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrevo.spider.ui.DashBoardFragment;
import com.zenrevo.spider.ui.HardwareFragment;
import com.zenrevo.spider.ui.IOFragment;

/**
 * Pages of SpiderActivity, in the order of its TAG_HARDWARE, TAG_OUTPUT and TAG_IO.
 */
public class SpiderPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public SpiderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HardwareFragment.newInstance(null);
            case 1:
                return DashBoardFragment.newInstance(null);
            default:
                return IOFragment.newInstance(null);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, f);
        return f;
    }

    /** The page's fragment, or null while the pager has not created it. */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
