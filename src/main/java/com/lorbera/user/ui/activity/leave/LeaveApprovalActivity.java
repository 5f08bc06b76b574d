/*
 * Shows a two-page leave approval screen, with a TabLayout of custom tab views above a ViewPager
 * that holds two LeaveApprovalFragment instances. initView builds the tabs first, then the
 * fragments and the adapter. Two listeners then keep the tab and the page in step in both
 * directions. Last, an optional extra moves the screen straight to the second page. Tab index i
 * always pairs with fragment index i, so title and fragments must stay in the same order.
 */
package com.lorbera.user.ui.activity.leave;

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
import com.lorbera.user.ui.fragment.LeaveApprovalFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveApprovalActivity extends BaseActivity {

    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] title = {"待处理", "已处理"};
    /**
     * Read from the launching intent; when true, the screen opens on the second page instead of
     * the first.
     */
    private boolean isSkipDispose;

    @Override
    protected void getBundleExtras(Bundle extras) {
        isSkipDispose = extras.getBoolean("isSkipDispose", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_approval;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假审批", true);

        mTitleBarView.setBackgroundResource(R.color.transparent);

        viewPager = (ViewPager) $(R.id.viewPager);
        tabLayout = (TabLayout) $(R.id.tabLayout);
        // The tabs exist before the listener is attached, so tab 0's starting look comes only from
        // the underline set in addCustomTab.
        addCustomTab();

        // Fragment order must match title order, and the status strings go to getInstance
        // unchanged.
        fragments.add(LeaveApprovalFragment.getInstance("0"));
        fragments.add(LeaveApprovalFragment.getInstance("1,2"));

        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));

        // Reselecting the current tab reaches onTabReselected, which does nothing, so this
        // listener and the page listener do not keep calling each other.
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
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setCurrentItem(1) fires onPageSelected(1), which selects tab 1. That selection then
        // restyles tab 1 as selected and tab 0 as unselected through the tab listener.
        if(isSkipDispose){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Relies on the custom view inflated in addCustomTab. INVISIBLE rather than GONE keeps the
     * underline's space in the layout.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {
        View view = tab.getCustomView();
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        View v_line = view.findViewById(R.id.v_line);
        tv_name.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv_name.setTextColor(Color.parseColor(isSelect ? "#333333" : "#666666"));
        v_line.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }


    private void addCustomTab() {
        // Removing all tabs first keeps repeated calls from adding duplicates. Only index 0 starts
        // with its underline shown.
        tabLayout.removeAllTabs();

        for (int i = 0; i < title.length; i++) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_refund_review, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

            View v_line = view.findViewById(R.id.v_line);
            v_line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            tv_name.setText(title[i]);

            tab.setCustomView(view);

            tabLayout.addTab(tab);
        }

    }


}
