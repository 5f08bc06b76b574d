/*
 * Shows leave records on two swipeable pages, purchased and unpurchased, each backed by its own
 * fragment. initView builds the custom tab views first, then the fragments and pager adapter, then
 * two listeners that keep the tab strip and pager in step: picking a tab moves the pager, and
 * swiping the pager selects the matching tab. The starting page comes from the "isUnPurchased"
 * intent extra, read as an int page index that defaults to 0. A click on the leave history view
 * opens LeaveHistoryActivity.
 */
package com.lorbera.user.ui.activity.leave;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.PagerAdapter;
import com.lorbera.user.R;
import com.lorbera.user.ui.fragment.LeaveRecordPurchasedFragment;
import com.lorbera.user.ui.fragment.LeaveRecordUnPurchasedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假记录
 */
public class LeaveRecordActivity extends BaseActivity implements View.OnClickListener {

    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab captions; their order must match the order fragments are added below, because tab index
     * and page index are used interchangeably.
     */
    private String[] title = {"已购买", "未购买"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_activity;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
    }

    private void initView() {
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar)).init();
        initTitleBar("请假记录", true);
        mTitleBarView.setBackgroundResource(R.color.transparent);
        viewPager = $(R.id.viewPager);
        tabLayout = $(R.id.tabLayout);
        // Tabs are added before the selection listener exists, so no onTabSelected styling runs
        // for them here; the first tab's underline is set directly inside addCustomTab instead.
        addCustomTab();

        fragments.add(new LeaveRecordPurchasedFragment());
        fragments.add(new LeaveRecordUnPurchasedFragment());
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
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
                // Selecting the tab fires onTabSelected, which restyles it and sets the pager to
                // the position it is already on; getTabAt relies on every page index having a tab,
                // which holds while title and fragments both have two entries.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The extra is a page index: 0 opens purchased, 1 opens unpurchased; with 1,
        // onPageSelected selects tab 1 through the listeners above, so they must be attached
        // before this call.
        viewPager.setCurrentItem(getIntent().getIntExtra("isUnPurchased", 0));
    }

    /**
     * Selected tabs get bold #333333 text and a visible underline, unselected ones regular #666666
     * text and an INVISIBLE underline that still keeps its space, so the tab layout does not
     * shift; it needs the custom view set in addCustomTab, otherwise getCustomView has nothing to
     * search.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean ifSelected) {
        View customView = tab.getCustomView();
        TextView tvCustom = customView.findViewById(R.id.tv_name);
        View view = customView.findViewById(R.id.v_line);
        tvCustom.setTypeface(ifSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        final int colorId = ifSelected ? Color.parseColor("#333333") : Color.parseColor("#666666");
        tvCustom.setTextColor(colorId);
        view.setVisibility(ifSelected ? View.VISIBLE : View.INVISIBLE);

    }

    private void addCustomTab() {
        // Clears existing tabs so a repeated call does not append a second set.
        tabLayout.removeAllTabs();
        for (int i = 0; i < title.length; i++) {
            final View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.tab_item_refund_review, null);
            final TabLayout.Tab tab = tabLayout.newTab();

            TextView text = view.findViewById(R.id.tv_name);
            View line = view.findViewById(R.id.v_line);
            line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            text.setText(title[i]);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    private void initListener() {
        // Only leave_history is registered with this activity as its click listener, so onClick
        // receives clicks from that view.
        $(R.id.leave_history, this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.leave_record) {

        } else if (i == R.id.leave_history) {
            startActivity(new Intent(mContext, LeaveHistoryActivity.class));

        }
    }


}
