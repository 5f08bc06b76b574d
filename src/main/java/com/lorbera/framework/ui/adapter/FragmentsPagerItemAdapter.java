package com.lorbera.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list. Pages are removed from the FragmentManager when the pager
 * drops them, so setting a new adapter with new fragments never shows the old ones.
 */
public class FragmentsPagerItemAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentsPagerItemAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
