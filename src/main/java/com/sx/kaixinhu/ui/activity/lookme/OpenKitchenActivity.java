/*
 * Shows one OpenKitchenFragment per kitchen entry fetched from ApiMealProviding, with custom tab
 * views kept in step with a ViewPager. update shows a loading state and sends the request. On
 * success the list is sorted by getSort, then the tabs, fragments and adapter are rebuilt. An
 * empty list shows the empty state; a failure shows the error state with the message and a retry
 * that calls update again. A tab listener recolours the tab views and moves the pager, and a page
 * listener selects the matching tab.
 */
package com.sx.kaixinhu.ui.activity.lookme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.model.OpenKitchenModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiMealProviding;
import com.sx.kaixinhu.ui.fragment.OpenKitchenFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpenKitchenActivity extends BaseActivity {
    /**
     * ButterKnife fills these fields through the generated OpenKitchenActivity_ViewBinding, so
     * they must stay non-private.
     */
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.multiStateView)
    MultiStateView multiStateView;

    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPagerClearAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_open_kitchen;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title comes from the "titleName" intent extra; a missing extra passes null.
        initTitleBar(getIntent().getStringExtra("titleName"), true);
        initView();
        initListener();
        update();
    }

    private void initView() {
        // A resource id of 0 clears the indicator drawable. Selection is instead shown by each
        // tab's own background, set in changeTabLayoutTab.
        tabLayout.setSelectedTabIndicator(0);
    }

    private void initListener() {
        // These listeners are registered before any tab exists. They also fire when addCustomTab
        // selects the first tab, which restyles it and moves the pager to page 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected only reaches the empty onTabReselected,
                // so tab and page updates do not loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Every tab must carry a custom view containing tv_name, as addCustomTab provides; tabs
     * without one would fail here.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean select) {
        View view = tab.getCustomView();
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setTextColor(select ? Color.WHITE : ContextCompat.getColor(mContext, R.color.text_default_color_gray_light));
        tvName.setBackgroundResource(select ? R.drawable.gradient_6cd9a9_00a95f_13dp : R.color.transparent);
    }

    /**
     * Clears the old tabs and assigns a new fragment list rather than clearing the old one, so the
     * previous adapter keeps its own list until update replaces it.
     */
    private void addCustomTab(List<OpenKitchenModel> data) {
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        mFragments = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_open_kitchen, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(data.get(i).getName());
            // Index 0 is styled as selected up front, matching addTab(tab, i == 0) below. For
            // three entries, tab 0 is white on the gradient and tabs 1 and 2 are gray on
            // transparent.
            tvName.setTextColor(i == 0 ? Color.WHITE : ContextCompat.getColor(mContext, R.color.text_default_color_gray_light));
            tvName.setBackgroundResource(i == 0 ? R.drawable.gradient_6cd9a9_00a95f_13dp : R.color.transparent);
            tab.setCustomView(view);
            mFragments.add(OpenKitchenFragment.getInstance(data.get(i)));
            tabLayout.addTab(tab, i == 0);
        }
    }

    private void update() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealProviding.getMealProviding(mContext, new ApiBase.ResponseModel<List<OpenKitchenModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                // Each failure sets a new retry listener, replacing any earlier one on the same
                // view.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update();
                    }
                });
            }

            @Override
            public void onSuccess(List<OpenKitchenModel> data) {
                if (!ArrayUtil.isEmpty(data)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    // Ascending by getSort; Long.compare avoids overflow from subtracting. Sort
                    // values 5, 1, 3 become 1, 3, 5, and the tabs and pages follow that order.
                    Collections.sort(data, new Comparator<OpenKitchenModel>() {

                        @Override
                        public int compare(OpenKitchenModel o1, OpenKitchenModel o2) {
                            return Long.compare(o1.getSort(), o2.getSort());
                        }
                    });
                    addCustomTab(data);
                    // On a reload, the previous adapter, if any, is first given the pager to clear
                    // before it is replaced.
                    if (adapter != null) {
                        adapter.clear(viewPager);
                    }

                    // The old adapter is detached before the new one, built over the fresh
                    // mFragments, is attached.
                    viewPager.setAdapter(null);
                    viewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
                    // Keeps every page alive: with 4 pages the limit becomes 3. With one page the
                    // default limit is left unchanged.
                    if (mFragments.size() > 1) {
                        viewPager.setOffscreenPageLimit(mFragments.size() - 1);
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }
}
