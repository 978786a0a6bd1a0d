package com.zenrevo.spider.ui.commissioning;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrevo.spider.ui.commissioning.sections.AIScalingFragment;
import com.zenrevo.spider.ui.commissioning.sections.AccelerationDecelerationFragment;
import com.zenrevo.spider.ui.commissioning.sections.ClockRegionDisplayFragment;
import com.zenrevo.spider.ui.commissioning.sections.CommissioningEditorFragment;
import com.zenrevo.spider.ui.commissioning.sections.DriveNameFragment;
import com.zenrevo.spider.ui.commissioning.sections.MotorNameplateFragment;
import com.zenrevo.spider.ui.commissioning.sections.StartStopReference;

/**
 * Pages of the commissioning editor, one per section in the order of CommissioningViewTemplate
 * (section id = position); getFragment returns the page's fragment while it exists, else null.
 */
public class CommissioningPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<CommissioningEditorFragment> mFragments = new SparseArray<>();

    public CommissioningPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("extra_comm_section_id", position);
        switch (position) {
            case 0: return ClockRegionDisplayFragment.newInstance(args);
            case 1: return DriveNameFragment.newInstance(args);
            case 2: return MotorNameplateFragment.newInstance(args);
            case 3: return StartStopReference.newInstance(args);
            case 4: return AIScalingFragment.newInstance(args);
            default: return AccelerationDecelerationFragment.newInstance(args);
        }
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CommissioningEditorFragment fragment = (CommissioningEditorFragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public CommissioningEditorFragment getFragment(int position) {
        return mFragments.get(position);
    }
}
