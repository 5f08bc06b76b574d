/*
 * Builds a tab strip and pager of feedback lists, one page per feedback type, all filtered by the
 * same state from the arguments. On first display updateType() fetches the types from the server
 * and puts a fixed entry of value -1 ahead of them. addCustomTab() then creates a custom tab view
 * and a MineFeedBackFragment for each entry, in the same order. The pager adapter is set with
 * those fragments, and two listeners keep the selected tab and the current page in step.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFeedBack;
import com.lorbera.user.model.FeedBackTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MineFeedBackTypeFragment extends BaseLazyFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Always starts with the -1 entry, so at least one tab exists even when the server call fails
     * or returns nothing.
     */
    private List<FeedBackTypeModel> feedBackTypeModels;
    private int state;

    public static MineFeedBackTypeFragment getInstance(int state) {
        MineFeedBackTypeFragment fragment = new MineFeedBackTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine_feed_back_type;
    }

    @Override
    protected void onFirstUserVisible() {
        updateType();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            state = getArguments().getInt("state", -1);
        }
        initView();
        initListener();
    }

    private void initView() {
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        // With the indicator hidden, selection is shown only by the tab text colour set in
        // changeTabLayoutTab.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                // Moving the pager fires onPageSelected, which selects this same tab again. That
                // lands in onTabReselected, which does nothing, so the two listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateType() {
        mDialog.showLoadingDialog();
        // The list is rebuilt on each call so a repeated load does not duplicate types.
        feedBackTypeModels = new ArrayList<>();
        feedBackTypeModels.add(new FeedBackTypeModel(-1, "全部"));

        ApiFeedBack.getFeedbackType(mContext, new ApiBase.ResponseModel<List<FeedBackTypeModel>>() {
            @Override
            public void onFailure(String returnCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);

                // On failure the tabs are still built, leaving only the -1 entry.
                addCustomTab();
                viewPager.setAdapter(new ViewPagerClearAdapter(getChildFragmentManager(), fragments));
                // An offscreen limit of size minus one keeps every type page retained once
                // created, so switching tabs does not destroy them. With one tab the limit is 0,
                // which ViewPager raises to its minimum of 1.
                viewPager.setOffscreenPageLimit(fragments.size() - 1);
            }

            @Override
            public void onSuccess(List<FeedBackTypeModel> models) {
                mDialog.closeDialog();

                if (!ArrayUtil.isEmpty(models)) {
                    feedBackTypeModels.addAll(models);
                }

                addCustomTab();
                viewPager.setAdapter(new ViewPagerClearAdapter(getChildFragmentManager(), fragments));
                viewPager.setOffscreenPageLimit(fragments.size() - 1);
            }
        });
    }

    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {
        // Expects the tab to carry the custom view inflated in addCustomTab, which holds tv_name.
        TextView tv_name = tab.getCustomView().findViewById(R.id.tv_name);
        tv_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.app_default : R.color.text_default_color_gray_light));
        tv_name.setSelected(isSelect);
    }

    private void addCustomTab() {
        // Clears tabs and pager views from an earlier build before the fragment list is replaced.
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();

        fragments = new ArrayList<>();

        for (int i = 0; i < feedBackTypeModels.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_mine_feed_back_type, null);
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(feedBackTypeModels.get(i).getDesc());
            // Index 0 starts styled as selected, matching the tab that TabLayout selects when the
            // first tab is added to an empty strip.
            tv_name.setTextColor(ContextCompat.getColor(mContext, i == 0 ? R.color.app_default : R.color.text_default_color_gray_light));
            tv_name.setSelected(i == 0);

            // Each page fragment gets the shared state and its own type model, so the tab at index
            // i and the page at index i show the same type.
            fragments.add(MineFeedBackFragment.getInstance(state, feedBackTypeModels.get(i)));

            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }
}
