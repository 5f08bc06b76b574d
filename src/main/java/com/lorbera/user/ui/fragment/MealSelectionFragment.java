/*
 * Shows one tab and one MealSelectionSecondFragment page for each meal type in the model passed as
 * an argument, or an empty-state message when that list is empty. Arguments are read when views
 * are set up, but tabs and pages are built only on first user visibility, and only if a model was
 * supplied. Two listeners keep the selected tab and the current page in step, and
 * changeTabLayoutTab restyles tabs as selection moves. toNext and toLast let a host step through
 * pages and learn when it has reached an edge.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.ChoiceTypeCharMealTypeListModel;
import com.lorbera.user.model.ChoiceTypeCharTimeListModel;

import java.util.ArrayList;
import java.util.List;

public class MealSelectionFragment extends BaseLazyFragment {
    private ViewPager viewPager;
    private ViewPagerClearAdapter adapter;
    private TabLayout mTabLayout;
    private MultiStateView multiStateView;
    private NestedScrollView nestedScrollView;
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Stays null if no arguments were given, and then initData never runs.
     */
    private ChoiceTypeCharTimeListModel model;
    private boolean isShow;
    /**
     * isShow and isDetail are passed unchanged to every child page; isDetail also shortens the
     * empty-state message.
     */
    private boolean isDetail;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_meal_selection;
    }

    @Override
    protected void initViewsAndEvents() {
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            isShow = getArguments().getBoolean("isShow", false);
            isDetail = getArguments().getBoolean("isDetail", false);
        }
        initView();
        initListener();
    }

    /**
     * The keys written here must match the ones read in initViewsAndEvents.
     */
    public static MealSelectionFragment getInstance(ChoiceTypeCharTimeListModel model, boolean isShow, boolean isDetail) {
        MealSelectionFragment fragment = new MealSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putBoolean("isShow", isShow);
        bundle.putBoolean("isDetail", isDetail);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initView() {
        viewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        multiStateView = $(R.id.multiStateView);
        nestedScrollView = $(R.id.nestedScrollView);
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page change calls select() on this same tab again, which lands in the empty
                // onTabReselected, so the two listeners do not loop.
                changeTabLayoutTab(tab, true);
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
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs and pages are created in the same loop, so every page position has a tab.
                mTabLayout.getTabAt(position).select();
            }
        });
    }


    private void changeTabLayoutTab(TabLayout.Tab tab, boolean state) {
        View tabView = tab.getCustomView();
        // Assumes the tab has a custom view with tv_meal, as addCustomTab always sets.
        TextView textView = tabView.findViewById(R.id.tv_meal);
        textView.setTextColor(Color.parseColor(state ? "#00A95F" : "#333333"));
        textView.setBackgroundResource(state ? R.drawable.round_white_12dp_stroke_00a95f_1dp : R.drawable.round_white_12dp);
    }


    /**
     * The old adapter's fragments are cleared and the adapter is detached before a new adapter is
     * built from the rebuilt mFragments.
     */
    private void initData() {
        addCustomTab();
        if (adapter != null) {
            adapter.clear(viewPager);
        }
        viewPager.setAdapter(null);
        adapter = new ViewPagerClearAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        // Keeps every page alive; for example, 3 meal types give a limit of 2.
        if (mFragments.size() > 1) {
            viewPager.setOffscreenPageLimit(mFragments.size() - 1);
        }
    }

    private void addCustomTab() {
        mTabLayout.removeAllTabs();
        viewPager.removeAllViews();
        mFragments = new ArrayList<>();
        // Returning here leaves mFragments empty, so the adapter created afterwards has no pages.
        if (ArrayUtil.isEmpty(model.getChoiceTypeCharMealTypeList())) {
            nestedScrollView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            StringBuilder msg = new StringBuilder();
            msg.append("当日暂无生效就餐订单或者订单已退款");
            // The trailing clause is added only outside detail mode.
            msg.append(isDetail ? "" : "，无需选餐。");
            TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
            emptyMsg.setText(msg.toString());
            return;
        }

        nestedScrollView.setVisibility(View.GONE);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        for (int i = 0; i < model.getChoiceTypeCharMealTypeList().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_meal_selection_meal, null);
            TabLayout.Tab tab = mTabLayout.newTab();
            TextView textView = view.findViewById(R.id.tv_meal);
            textView.setText(model.getChoiceTypeCharMealTypeList().get(i).getMealTypeName());
            // The first tab is styled as selected up front, the same way changeTabLayoutTab styles
            // a selected tab.
            textView.setTextColor(Color.parseColor(i == 0 ? "#00A95F" : "#333333"));
            textView.setBackgroundResource(i == 0 ? R.drawable.round_white_12dp_stroke_00a95f_1dp : R.drawable.round_white_12dp);
            mFragments.add(MealSelectionSecondFragment.getInstance(model.getChoiceTypeCharMealTypeList().get(i), isShow, isDetail));
            tab.setCustomView(view);
            // Only the first tab is added as selected.
            mTabLayout.addTab(tab, i == 0);
        }
    }

    // Returns 0 if moved to the next page, 1 if already on the last one
    public int toNext() {
        // This counts the page views the pager holds, not the adapter's pages. These match once
        // laid out, because every page is kept offscreen. For example, with 3 pages on item 2, 3 >
        // 3 fails, so the method returns 1.
        if (viewPager.getChildCount() > viewPager.getCurrentItem() + 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            return 0;
        } else
            return 1;
    }

    // Returns 0 if moved to the previous page, 1 if already on the first one
    public int toLast() {
        // On item 0 the check is -1 >= 0, which fails, so the method returns 1 and the page stays
        // put.
        if (viewPager.getCurrentItem() - 1 >= 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return 0;
        } else
            return 1;
    }


    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onFirstUserVisible() {
        // Built only once, because onUserVisible does nothing on later visits.
        if (model != null)
            initData();
    }

    @Override
    protected void onUserInvisible() {
    }
}
