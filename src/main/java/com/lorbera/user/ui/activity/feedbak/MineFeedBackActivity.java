/*
 * Lists the user's feedback in four tabs, each backed by a MineFeedBackTypeFragment created with
 * its tab index. Tabs use a custom view whose bold text, larger size and underline mark the
 * selected one. A tab listener and a page listener keep the tab bar and the ViewPager in step in
 * both directions.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.ui.fragment.MineFeedBackTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class MineFeedBackActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ViewPagerClearAdapter clearAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The array order sets the index each fragment receives, so index 0 is the first tab.
     */
    final String[] tabs = {"全部", "处理中", "已处理", "已取消"};

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mine_feed_back;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.mine_feed_back), true);

        initView();
        initListener();
    }

    private void initView() {
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);

        // The built-in indicator is hidden because the custom tab view draws its own underline.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        addCustomTab();

        viewPager.setAdapter(clearAdapter = new ViewPagerClearAdapter(getSupportFragmentManager(), fragments));
        // addCustomTab must fill fragments first; with four tabs the limit is 3, which keeps every
        // page alive while switching.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                // No endless loop arises: selecting the page fires onPageSelected, which selects a
                // tab that is already current, and TabLayout treats that as a reselect rather than
                // a new selection.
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

        // This button only closes the list and returns to whatever screen opened it.
        $(R.id.tv_feed_back).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Assumes the tab's custom view was inflated in addCustomTab, since it looks up tv_name and
     * line inside it.
     */
    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        TextView tvNAme = customView.findViewById(R.id.tv_name);
        View line = customView.findViewById(R.id.line);

        line.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        tvNAme.getPaint().setFakeBoldText(isSelected);
        // Selected tabs use 17sp text and unselected tabs use 15sp, matching the initial styling
        // in addCustomTab.
        tvNAme.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 17 : 15);
    }

    private void addCustomTab() {
        // Clearing tabs, pages and fragments first means a repeated call rebuilds the list instead
        // of appending duplicates.
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        fragments.clear();

        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_mine_feed_back, null);
            View line = view.findViewById(R.id.line);
            TextView tvNAme = view.findViewById(R.id.tv_name);
            tvNAme.setText(tabs[i]);
            // TabLayout selects the first tab added without calling the selection listener, which
            // is attached later, so tab 0 is given its selected style here.
            tvNAme.getPaint().setFakeBoldText(i == 0);
            tvNAme.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 17 : 15);
            line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            fragments.add(MineFeedBackTypeFragment.getInstance(i));
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }
}
