/*
 * Shows one meal's detail on two swipeable pages under a strip of custom tab views. Startup runs
 * in a fixed order: the extras are read, the title is built from the meal time and the optional
 * name, the tab and page listeners are attached, the two tabs are built, and then the meal is
 * requested from ApiFoodMenu with its time and id. The pages exist only once that request
 * succeeds. From then on, a pair of listeners keeps tab selection and page swipes in step.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.FoodMenuInfo;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.fragment.FoodPackageMenuFragment;
import com.sx.kaixinhu.ui.fragment.FoodPackageNutritionFragment;

import java.util.ArrayList;
import java.util.List;

public class FoodPackageDetailsActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * The adapter currently on the pager. It is kept so that its fragments can be cleared before a
     * replacement adapter is set.
     */
    private ViewPagerClearAdapter clearAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels in page order. Their count sets how many tabs addCustomTab builds, and index 0 is
     * the tab first drawn as selected.
     */
    private String[] title = new String[] { "菜品", "营养分析" };
    private String foodTime;
    private String foodId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_package_details;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // foodTime is parsed for the title and, together with foodId, identifies the meal to the
        // API. Both are read only from the extras bundle.
        foodTime = extras.getString("foodTime");
        foodId = extras.getString("foodId");
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.titlebar)).statusBarDarkFont(true).init();
        // Falls back to an empty suffix when foodName is missing or empty, so the title is then
        // just the month and day derived from foodTime.
        String stringExtra = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("foodName"))) {
            stringExtra = getIntent().getStringExtra("foodName");
        }

        initTitleBarTransparent(CommonUtils.getMonthDay(CommonUtils.getTimestamp(foodTime)) + stringExtra, true);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the tab first, then moves the pager. When a swipe caused this
                // selection, the pager is already on that page, so setting it again fires no
                // further page change and the two listeners do not loop.
                changeTabLayoutTab(tab, true);
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, false);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. This assumes a tab exists at every page
                // position, which holds while both the titles and the fragments number two.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void initData() {
        // Tabs are built before the request so the strip is visible while the pages load.
        addCustomTab();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // The two pages, dishes and nutrition, show this meal's detail.
        ApiFoodMenu.getFoodMenuInfo(mContext, foodTime, foodId, new ApiBase.ResponseMoldel<FoodMenuInfo>() {
            @Override
            public void onSuccess(FoodMenuInfo data) {
                mFragments.add(FoodPackageMenuFragment.getInstance(data.getDishList()));
                mFragments.add(FoodPackageNutritionFragment.getInstance(data.getTrophicAnalysisList()));
                // Releases the previous adapter's fragments before swapping in a new one. The
                // pager is detached with a null adapter before the new adapter is set.
                if (clearAdapter != null) {
                    clearAdapter.clear(viewPager);
                }
                viewPager.setAdapter(null);
                viewPager.setAdapter(clearAdapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
                // Keeps every page alive off screen. With the two fragments added here the limit
                // is 1, so switching tabs never rebuilds a page.
                if (mFragments.size() > 1) {
                    viewPager.setOffscreenPageLimit(mFragments.size() - 1);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the message is shown. No fragments are created, so the tabs have
                // no pages behind them.
                mToast.showMessage(msg);
            }
        });
    }

    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {
        // Works only on tabs built by addCustomTab, whose custom view holds tv_name and v_line. A
        // selected tab gets the default text color and a visible underline, while an unselected
        // tab gets gray text and a hidden underline.
        View custom_view = tab.getCustomView();
        TextView tv_name = custom_view.findViewById(R.id.tv_name);
        View v_line = custom_view.findViewById(R.id.v_line);
        tv_name.setTextColor(ContextCompat.getColor(mContext,isSelect ? R.color.text_default_color : R.color.text_default_color_gray));
        v_line.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    private void addCustomTab() {
        // Clearing first lets this run again without stacking duplicate tabs.
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        for (int i = 0; i < title.length; i++) {
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_item_mine_balance, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView name = tabView.findViewById(R.id.tv_name);
            // Only tab 0 starts with its underline visible. Text colors stay as the layout sets
            // them until a selection change restyles the tab.
            int isSelected = (i == 0) ? View.VISIBLE : View.INVISIBLE;
            View v_line = tabView.findViewById(R.id.v_line);
            v_line.setVisibility(isSelected);
            name.setText(title[i]);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

}
