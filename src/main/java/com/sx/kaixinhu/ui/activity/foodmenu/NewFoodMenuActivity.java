/*
 * Shows the dishes served on a day picked in a calendar, with one tab and one NewFoodMenuFragment
 * per meal type returned by ApiPackagePay.getMenuDish. Both the initial load for today and each
 * calendar selection go through update. update shows a loading dialog, then either rebuilds the
 * tabs and pager or switches the MultiStateView to its empty or error state. The header label
 * follows the month in view, the arrows page the month view, a title-bar button returns to today,
 * and an expand button toggles between the week and month views. Two listeners keep tab selection
 * and page swipes in step.
 */
package com.sx.kaixinhu.ui.activity.foodmenu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.NewFoodMenuModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.fragment.NewFoodMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class NewFoodMenuActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {
    private MultiStateView multiStateView;
    private TextView tv_select_date;
    private CalendarLayout calendarLayout;
    private TabLayout tabLayout;
    private ImageView im_expand;
    private ViewPager viewPager;
    private CalendarView calendarView;
    private ViewPagerClearAdapter adapter;
    /**
     * Replaced by a new list on each rebuild in addCustomTab. The current adapter keeps a
     * reference to the list it was created with.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private RelativeLayout imDateLast;
    private RelativeLayout imDateNext;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_food_menu;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initListener();
        // Views must be found and listeners attached before the first load. The date string is the
        // year, month and day joined by dashes, with the month and day passed through
        // CommonUtils.isLessTen.
        update(calendarView.getCurYear() + "-" + CommonUtils.isLessTen(calendarView.getCurMonth()) + "-"
                + CommonUtils.isLessTen(calendarView.getCurDay()));
    }

    private void initView() {
        initTitleBar(getIntent().getStringExtra("titleName"), true);
        calendarLayout = (CalendarLayout) $(R.id.calendarLayout);
        tabLayout = (TabLayout) $(R.id.tabLayout);
        calendarView = (CalendarView) $(R.id.calendarView);
        tv_select_date = (TextView) $(R.id.tv_select_date);
        im_expand = (ImageView) $(R.id.im_expand);
        viewPager = (ViewPager) $(R.id.viewPager);
        imDateLast = (RelativeLayout) $(R.id.imDateLast);
        imDateNext = (RelativeLayout) $(R.id.imDateNext);
        multiStateView = (MultiStateView) $(R.id.multiStateView);

        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        // Opens on today's date, with the header showing its year and month.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        tv_select_date.setText(calendarView.getCurYear() + "年" + CommonUtils.isLessTen(calendarView.getCurMonth())
                + "月");
        // The calendar starts collapsed.
        calendarLayout.shrink(0);

        View empView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView emptyMsg = empView.findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无菜品信息");
    }

    private void initListener() {
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. This relies on one tab per page, which
                // addCustomTab ensures by adding a tab and a fragment together.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabLayoutTab(tab, true);
                int position = tab.getPosition();
                // When a swipe caused this selection, the pager is already on that page, so no
                // further page change fires.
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

        imDateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These arrows page the calendar. They are visible only while the month view is
                // shown, as set by the expand toggle below.
                calendarView.scrollToPre();
            }
        });
        imDateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        // Jumps the calendar back to today.
        mTitleBarView.setRightText("今天", new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                calendarView.scrollToCurrent();
            }
        });

        // toggles between week view and month view
        im_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the week view is showing, switch to the month view and show the arrows.
                // Otherwise return to the week view and hide the arrows with INVISIBLE, so they
                // still take up their space in the layout.
                if (calendarView.getWeekViewPager().getVisibility() == View.VISIBLE) {
                    calendarView.getWeekViewPager().setVisibility(View.GONE);
                    calendarView.getMonthViewPager().setVisibility(View.VISIBLE);
                    imDateLast.setVisibility(View.VISIBLE);
                    imDateNext.setVisibility(View.VISIBLE);
                } else {
                    calendarView.getWeekViewPager().setVisibility(View.VISIBLE);
                    calendarView.getMonthViewPager().setVisibility(View.GONE);
                    imDateLast.setVisibility(View.INVISIBLE);
                    imDateNext.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void update(final String time) {
        // Both callbacks close the loading dialog, so every request that returns dismisses it.
        mDialog.showLoadingDialog();
        ApiPackagePay.getMenuDish(mContext, time, new ApiBase.ResponseModel<List<NewFoodMenuModel>>() {
            @Override
            public void onSuccess(List<NewFoodMenuModel> list) {
                mDialog.closeDialog();
                // When ArrayUtil.isEmpty reports no meal types, the empty state is shown and the
                // tabs and pages of the previous day are left as they were.
                if (!ArrayUtil.isEmpty(list)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    addCustomTab(list);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                    // The old adapter is cleared first, then the pager is detached with a null
                    // adapter before the adapter over the newly built fragments is set.
                    if (adapter != null) {
                        adapter.clear(viewPager);
                    }
                    viewPager.setAdapter(null);
                    viewPager.setAdapter(adapter = new ViewPagerClearAdapter(getSupportFragmentManager(), mFragments));
                    // With three meal types the limit becomes 2, keeping all three pages alive. A
                    // single meal type keeps the pager's default limit.
                    if (mFragments.size() > 1) {
                        viewPager.setOffscreenPageLimit(mFragments.size() - 1);
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(String code, final String msg) {
                mDialog.closeDialog();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The server message is shown in the error view, and retry repeats the request
                // with the same date string.
                TextView errorMsg = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMsg.setText(msg);
                View errorLoad = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                errorLoad.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        update(time);
                    }
                });
            }
        });
    }

    private void changeTabLayoutTab(TabLayout.Tab tab, boolean isSelect) {
        View custom_view = tab.getCustomView();
        TextView tv_name = custom_view.findViewById(R.id.tv_name);
        // A selected tab gets the filled background and app-colored text. An unselected tab gets
        // the outlined background and default text color.
        tv_name.setBackgroundResource(isSelect ? R.drawable.round_def3ea_16dp : R.drawable.round_white_16dp_stroke_cecece_1dp);
        tv_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.app_default : R.color.text_default_color));
    }

    /**
     * Builds tab i and fragment i together from list entry i, so tab and page positions match. Tab
     * 0 is styled as selected here with its own background, and later changes go through
     * changeTabLayoutTab.
     */
    private void addCustomTab(List<NewFoodMenuModel> list) {
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        // A new list is created rather than clearing the old one, so the previous adapter's list
        // is untouched until that adapter is cleared in update.
        mFragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_item_new_food_menu, null);
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setBackgroundResource(i == 0 ? R.drawable.round_00a95f_16dp :
                    R.drawable.round_white_16dp_stroke_cecece_1dp);
            tv_name.setTextColor(ContextCompat.getColor(mContext, i == 0 ?
                    R.color.app_default : R.color.text_default_color));
            // Each tab is labelled with its entry's meal type name.
            tv_name.setText(list.get(i).getMealTypeName());
            tab.setCustomView(view);
            mFragments.add(NewFoodMenuFragment.getInstance(list.get(i)));
            tabLayout.addTab(tab);
        }
    }

    /**
     * Selections outside the calendar's range do nothing.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Reloads for any selected day, whatever the value of isClick.
        update(calendar.getYear() + "-" + CommonUtils.isLessTen(calendar.getMonth()) + "-"
                + CommonUtils.isLessTen(calendar.getDay()));
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Only the header label follows the month. No data loads until a day is selected.
        tv_select_date.setText(year + "年" + CommonUtils.isLessTen(month) + "月");
    }

}
