/*
 * Hosts two statistics pages in a ViewPager tied to a TabLayout. Which pair of fragments it builds
 * depends on the isHead extra, which is false when absent.
 */
package com.lorbera.user.ui.activity.statis;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.PagerAdapter;
import com.lorbera.user.R;
import com.lorbera.user.ui.fragment.StatisticsClassLeftFragment;
import com.lorbera.user.ui.fragment.StatisticsClassRightFragment;
import com.lorbera.user.ui.fragment.StatisticsRightFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级统计：营收统计（各班营收和流水）与就餐统计（各班按日/月的就餐、请假、停餐）两页；
 * isHead（学校领导）时两页为全校的营收（StatisFragment）与各班就餐（StatisticsRightFragment）
 */
public class StatisticsClassActivity extends BaseActivity {

    private final String[] titles = {"营收统计", "就餐统计"};
    private boolean isHead;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_statistics_class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        isHead = extras.getBoolean("isHead", false);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("统计", true);
        ViewPager viewPager = $(R.id.viewPager);
        TabLayout tabLayout = $(R.id.tabLayout);

        // 页面顺序与 titles 一致
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(isHead ? new StatisFragment() : new StatisticsClassLeftFragment());
        fragments.add(isHead ? new StatisticsRightFragment() : new StatisticsClassRightFragment());
        // The limit equals the page count (2), so both fragments stay alive and switching tabs
        // does not rebuild either page.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager creates the tabs from the adapter, so titles must be applied
        // afterwards to stick.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length; i++) {
            // titles and fragments both hold two entries, so getTabAt never returns null here.
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
