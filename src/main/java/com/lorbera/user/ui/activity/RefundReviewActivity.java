/*
 * Shows refund approvals as two swipeable pages, each a RefundReviewFragment created with its own
 * filter argument, under a TabLayout with custom tab views. Tab selection and page changes are
 * wired to each other, so either one moves the other and updates the tab's bold text, color and
 * underline. An optional extra opens the second page first.
 */
package com.lorbera.user.ui.activity;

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
import com.lorbera.user.ui.fragment.RefundReviewFragment;

import java.util.ArrayList;
import java.util.List;

public class RefundReviewActivity extends BaseActivity {

    /**
     * Read from the extras with a default of false; when true, the second page is shown on open.
     */
    private boolean isSkipDispose;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles match fragments by index, so title[0] labels the fragment added first.
     */
    private String[] title = new String[]{"申请中","已处理"};

    @Override
    protected void getBundleExtras(Bundle extras) {
        isSkipDispose = extras.getBoolean("isSkipDispose", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_review;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    private void initView() {
        //沉浸式状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();

        initTitleBar("退款审批", true);
        // The title bar background is set to transparent so the status-bar color set above shows
        // behind it.
        mTitleBarView.setBackgroundResource(R.color.transparent);

        viewPager = $(R.id.viewPager);
        tabLayout = $(R.id.tabLayout);

        addCustomTab();

        // The filter strings are passed to getInstance as given; their order must match the order
        // of title.
        fragments.add(RefundReviewFragment.getInstance("0"));
        fragments.add(RefundReviewFragment.getInstance("1,2"));

        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        // Re-selecting the current tab goes to onTabReselected, which does nothing, so the
        // tab-to-page and page-to-tab updates do not repeat endlessly.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //改变自定义布局的选中样式
                changeTabLayoutTab(tab, true);
                //跟viewpager联动
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //改变自定义布局的默认样式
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
                // getTabAt cannot return null here because there are exactly as many tabs as
                // pages.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listeners are attached before this jump, so moving to page 1 also selects and
        // restyles the second tab.
        if (isSkipDispose) {
            //跳转已处理页面
            viewPager.setCurrentItem(1);
        }
    }

    //改变自定义布局的处理样式
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        // Only works on tabs built by addCustomTab; a tab without a custom view would make
        // findViewById fail.
        View view = tab.getCustomView();
        TextView nameTxt = view.findViewById(R.id.tv_name);
        View line = view.findViewById(R.id.v_line);

        nameTxt.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        nameTxt.setTextColor(Color.parseColor(isSelected ? "#333333" : "#666666"));
        line.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    private void addCustomTab() {
        // Clears any tabs already in the layout so the custom tabs are the only ones.
        tabLayout.removeAllTabs();

        for (int i = 0; i < title.length; i++) {
            //获取自定义布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_refund_review, null);
            //获取tablayout的tab
            TabLayout.Tab tab = tabLayout.newTab();
            //获取自定义布局中的控件
            TextView nameTxt = view.findViewById(R.id.tv_name);
            View line = view.findViewById(R.id.v_line);

            // The first tab added becomes selected while no listener is attached yet, so its
            // underline is shown here instead of by changeTabLayoutTab.
            line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            nameTxt.setText(title[i]);

            //将自定义布局设置给Tab
            tab.setCustomView(view);

            //最后添加Tab
            tabLayout.addTab(tab);
        }
    }
}
