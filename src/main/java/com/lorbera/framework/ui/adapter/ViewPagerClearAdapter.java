package com.lorbera.framework.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter whose fragments can be thrown away with clear(ViewPager) before a new
 * adapter with a new fragment list is set on the same pager (otherwise the FragmentManager would
 * hand the old fragments back under the same page tags).
 */
public class ViewPagerClearAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments;
    /** fragments this adapter has put into the FragmentManager */
    private final List<Fragment> mAdded = new ArrayList<>();

    public ViewPagerClearAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;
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

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (!mAdded.contains(fragment)) {
            mAdded.add(fragment);
        }
        return fragment;
    }

    /**
     * Takes this adapter off the pager and removes all its fragments from the FragmentManager.
     */
    public void clear(ViewPager viewPager) {
        if (viewPager.getAdapter() == this) {
            viewPager.setAdapter(null);
        }
        if (mAdded.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mAdded) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        mAdded.clear();
    }
}
