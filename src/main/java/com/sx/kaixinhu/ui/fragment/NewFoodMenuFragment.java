/*
 * Shows one food menu model as three swipeable pages under custom tabs: a dish list, a nutrition
 * analysis list, and a second view of the same dish list. initViewsAndEvents reads the model from
 * the arguments, looks up the views, registers the tab and page listeners, and only then builds
 * the tabs and pages. Because the listeners already exist when the first tab is added, that tab's
 * selection is styled through changeTabLayoutTab. From then on, the two listeners keep the
 * selected tab and the current page in step in both directions.
 */
package com.sx.kaixinhu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.model.NewFoodMenuModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.sx.kaixinhu.R;

import java.util.ArrayList;
import java.util.List;

public class NewFoodMenuFragment extends BaseLazyFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ViewPagerClearAdapter clearAdapter;
    private List<Fragment> mFragments;
    private NewFoodMenuModel model;
    /**
     * One title per page, in the same order as the fragments added in initData; tab index and page
     * index only line up while both have three entries.
     */
    private String[] title = new String[]{"菜品", "营养分析", "带量菜谱",};


    public NewFoodMenuFragment() {
        this.mFragments = new ArrayList<Fragment>();
    }

    /**
     * The model travels in the arguments under the key "model". A fragment made with the plain
     * constructor has no arguments, so the read in initViewsAndEvents fails.
     */
    public static NewFoodMenuFragment getInstance(NewFoodMenuModel model) {
        NewFoodMenuFragment fragment = new NewFoodMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_new_food_menu;
    }

    @Override
    protected void initViewsAndEvents() {
        model = getArguments().getParcelable("model");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tabLayout = (TabLayout) $(R.id.tabLayout);
        viewPager = (ViewPager) $(R.id.viewPager);
        // Color 0 is fully transparent, which hides the built-in indicator; the v_line view inside
        // each custom tab marks the selection instead.
        tabLayout.setSelectedTabIndicatorColor(0);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyle first, then switch pages. When addCustomTab adds the first tab to an
                // empty TabLayout, that tab becomes selected and this callback runs, which gives
                // it the selected text color.
                changeTabLayoutTab(tab, true);
                //切换tab,同时切换fragment
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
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
                // A swipe selects the matching tab. A tab that is already selected only reaches
                // the empty onTabReselected, so the two listeners do not keep calling each other.
                // getTabAt needs a tab for every page index.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }


    private void initData() {
        addCustomTab();
        mFragments = new ArrayList<Fragment>();
        // The first and third pages both receive model.getDishList(); only the nutrition page gets
        // getTrophicAnalysisList().
        mFragments.add(FoodPackageMenuFragment.getInstance(model.getDishList()));
        mFragments.add(FoodPackageNutritionFragment.getInstance(model.getTrophicAnalysisList()));
        mFragments.add(FoodPackageMenuNumFragment.getInstance(model.getDishList()));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // If initData has run before, the old adapter is handed the pager through clear and then
        // detached with setAdapter(null), before a new adapter over the new fragments is attached.
        if (clearAdapter != null) {
            clearAdapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        clearAdapter = new ViewPagerClearAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(clearAdapter);
        // Keeps every page alive while another one is shown; with three fragments the limit is 2.
        // A single fragment skips the call.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
    }

    /**
     * Assumes the tab carries the custom view from addCustomTab, with tv_name and v_line. A
     * selected tab gets the default text color and a visible line; an unselected tab gets gray
     * text and a line that is invisible but still takes up its space.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isAdd) {
        View customView = tab.getCustomView();
        TextView tvTopTabName = customView.findViewById(R.id.tv_name);
        View topLineView = customView.findViewById(R.id.v_line);
        tvTopTabName.setTextColor(ContextCompat.getColor(mContext, isAdd ? R.color.text_default_color : R.color.text_default_color_gray));
        topLineView.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
    }


    private void addCustomTab() {
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < title.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_mine_balance, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tvTopTabName = view.findViewById(R.id.tv_name);
            View topLineView = view.findViewById(R.id.v_line);
            // Only the first tab starts with its line visible, matching the tab that TabLayout
            // selects when it is the first one added.
            topLineView.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            tvTopTabName.setText(title[i]);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }


}
